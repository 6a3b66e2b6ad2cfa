/*
 * Produces one device UUID per process, held in a static field, by trying sources in order: the
 * Android ID, the telephony device ID, a UUID file in a folder on external storage, then a value
 * in private shared preferences. The first two sources give a name-based UUID from their UTF-8
 * bytes, so the same ID always maps to the same UUID. The last two reuse a stored random UUID or
 * create one and store it. Constructing any instance fills the field once, getDeviceUuid returns
 * it, and an IOException is rethrown unchecked.
 */
package com.ixnenor.wallet.utils.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixnenor.wallet.utils.SDCardHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class DeviceUuidFactory {

    private static final String XIFU_SDCARD_DIR = "xifu";
    protected static final String PREFS_FILE = "xifu_device_id.xml";
    protected static final String PREFS_DEVICE_ID = "device_id";
    /**
     * Shared by every instance; once it is set, later constructors skip all lookups.
     */
    protected static UUID uuid;

    public DeviceUuidFactory(Context context) {

        // Double-checked locking, so concurrent first constructions compute and store only one
        // value.
        if (uuid == null) {
            synchronized (DeviceUuidFactory.class) {
                if (uuid == null) {
                    final String androidId = Settings.Secure.getString(
                            context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    try {
                        // A null ID, an empty ID or one fixed ID value is rejected and falls
                        // through to the telephony device ID.
                        if (androidId != null
                                && !"9774d56d682e549c".equals(androidId)
                                && !"".equals(androidId)) {
                            System.out.println("android id ===>" + androidId);
                            // nameUUIDFromBytes builds an MD5-based version 3 UUID, so an
                            // unchanged Android ID yields the same UUID on every run.
                            uuid = UUID.nameUUIDFromBytes(androidId
                                    .getBytes("utf8"));
                        } else {
                            final String deviceId = ((TelephonyManager) context
                                    .getSystemService(Context.TELEPHONY_SERVICE))
                                    .getDeviceId();
                            // An empty device ID or the fixed all-zero string moves on to the
                            // stored random UUID.
                            if (!TextUtils.isEmpty(deviceId)
                                    && !"000000000000000".equals(deviceId)) {
                                uuid = UUID.nameUUIDFromBytes(deviceId
                                        .getBytes("utf8"));
                            } else {

                                // With external storage mounted, the UUID is persisted in a text
                                // file in the xifu folder there.
                                if (SDCardHelper.isSDCardMounted()) {

                                    File folder = new File(
                                            SDCardHelper.getSDCardBaseDir()
                                                    + File.separator
                                                    + XIFU_SDCARD_DIR
                                                    + File.separator);
                                    if (!folder.exists()) {
                                        folder.mkdirs();
                                    }
                                    File inst = new File(
                                            folder.getAbsolutePath(),
                                            "device_id.txt");

                                    // Non-empty file text is parsed back with UUID.fromString;
                                    // text that is not a UUID throws IllegalArgumentException,
                                    // which the IOException handler does not catch.
                                    if (inst.exists()) {
                                        String str = readInstallationFile(inst);
                                        if (!TextUtils.isEmpty(str)) {
                                            uuid = UUID.fromString(str);
                                        } else {
                                            uuid = UUID.randomUUID();
                                            writeInstallationFile(inst,
                                                    uuid.toString());
                                        }
                                    } else {

                                        // The file is created empty first, then the new random
                                        // UUID is written into it.
                                        inst.createNewFile();
                                        uuid = UUID.randomUUID();
                                        writeInstallationFile(inst,
                                                uuid.toString());
                                    }

                                } else {

                                    // Mode 0 is Context.MODE_PRIVATE, so this fallback value is
                                    // readable only by this app.
                                    final SharedPreferences prefs = context
                                            .getSharedPreferences(PREFS_FILE,
                                                    0);
                                    final String id = prefs.getString(
                                            PREFS_DEVICE_ID, null);
                                    if (!TextUtils.isEmpty(id)) {
                                        uuid = UUID.fromString(id);
                                    } else {
                                        uuid = UUID.randomUUID();
                                        // commit writes synchronously, so the value is on disk
                                        // before the constructor returns.
                                        prefs.edit()
                                                .putString(PREFS_DEVICE_ID,
                                                        uuid.toString())
                                                .commit();
                                    }
                                }

                            }
                        }
                    } catch (IOException e) {
                        // Any file failure from the branches above surfaces as an unchecked
                        // RuntimeException from the constructor.
                        throw new RuntimeException(e);
                    }
                }
            }
        }

    }

    /**
     * Reads the whole file into an array sized by its length and decodes it with the platform
     * default charset.
     */
    private static String readInstallationFile(File installation)
            throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    /**
     * Replaces any earlier content, encoding with the platform default charset.
     */
    private static void writeInstallationFile(File installation, String data)
            throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        out.write(data.getBytes());
        out.close();
    }

    /**
     * Returns the value computed by the first successful construction in this process.
     */
    public UUID getDeviceUuid() {

        return uuid;
    }
}
