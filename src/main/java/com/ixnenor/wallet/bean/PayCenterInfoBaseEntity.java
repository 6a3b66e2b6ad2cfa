/*
 * Concrete subclass that declares no members of its own, adding nothing to
 * AbsPayCenterInfoBaseEntity.
 */
package com.ixnenor.wallet.bean;

public class PayCenterInfoBaseEntity extends AbsPayCenterInfoBaseEntity {
}
