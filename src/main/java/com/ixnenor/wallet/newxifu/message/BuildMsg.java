/*
 * Builds the message-category summaries: entries for "yktnews" and for service messages come from
 * the local database, and the events entry starts as a placeholder. defaultDB assembles and sorts
 * the three defaults. getMsgEntity then swaps in a newer entry with the same biz_type and
 * re-sorts, and addSortData writes the sum of all msg_total values onto whichever entry sorts
 * first.
 */
package com.ixnenor.wallet.newxifu.message;

import android.content.Context;
import android.text.TextUtils;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.CenterInfo;
import com.ixnenor.wallet.bean.ConfigActivityEntity;
import com.ixnenor.wallet.bean.MessageNewEntity;
import com.ixnenor.wallet.db.DBManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BuildMsg {
    public BuildMsg(Context context) {
        this.context = context;
    }

    private Context context;
    private List<ConfigActivityEntity> mData = new ArrayList<>();

    /**
     * Always returns exactly three entries, one per biz_type; any entry with an empty create_time
     * sorts after the dated ones.
     */
    public  List<ConfigActivityEntity>  defaultDB (){
            List<ConfigActivityEntity> parsedEntity = new ArrayList<>();
            parsedEntity.add(DbDataYKT());
            parsedEntity.add(DbDataXF());
            parsedEntity.add(DEventFlow());
            Collections.sort(parsedEntity, new AnimalsComparator());
            return parsedEntity;
    }

    /**
     * The empty create_time sends this entry to the end of the sort, and without a msg_total it
     * adds nothing to the total. getMsgEntity can replace it with an entry of the same biz_type.
     */
    private ConfigActivityEntity DEventFlow(){
        ConfigActivityEntity entity = new ConfigActivityEntity();
        entity.setCreate_time("");
        entity.setText_abstract(context.getString(R.string.tag_new_msg));
        entity.setBiz_type(context.getResources().getString(R.string.msg_events));
        return entity;
    }

    /**
     * Only the first row of queryServiceList is used; with no rows the entry falls back to the
     * no-data text and an empty time, so it sorts last.
     */
    private ConfigActivityEntity DbDataXF(){
        DBManager dbManager=new DBManager(context);
        ArrayList<MessageNewEntity>mList=dbManager.queryServiceList();
        ConfigActivityEntity entity = new ConfigActivityEntity();
        if(mList.size()!=0){
            MessageNewEntity mNew=mList.get(0);
            entity.setCreate_time(mNew.getPushMessageTime());
            entity.setText_abstract(mNew.getMessageDescription());
            entity.setNew_msg("");
            entity.setBiz_type(context.getResources().getString(R.string.msg_service));
        }else{
            entity.setCreate_time("");
            entity.setText_abstract(context.getString(R.string.no_data_text));
            entity.setNew_msg("");
            entity.setBiz_type(context.getString(R.string.msg_service));
        }
        return entity;
    }


    /**
     * Same as DbDataXF but reads the first "yktnews" row, with the same no-data fallback.
     */
    private ConfigActivityEntity DbDataYKT(){
        DBManager dbManager=new DBManager(context);
        List<CenterInfo>mList=dbManager.query("yktnews");
        ConfigActivityEntity entity = new ConfigActivityEntity();
        if(mList.size()!=0){
            CenterInfo entity1=mList.get(0);
            entity.setCreate_time(entity1.getCreate_time());
            entity.setText_abstract(entity1.getText_abstract());
            entity.setNew_msg("");
            entity.setBiz_type(context.getString(R.string.msg_ykt));
        }else{
            entity.setCreate_time("");
            entity.setText_abstract(context.getString(R.string.no_data_text));
            entity.setNew_msg("");
            entity.setBiz_type(context.getString(R.string.msg_ykt));
        }
        return entity;
    }
    /**
     * Replaces only the first entry whose biz_type equals the new entity's: the old entry is
     * removed and the new one appended, and the loop breaks at once so it never keeps iterating
     * over the modified list. If nothing matches, data comes back unchanged and the new entity is
     * not added.
     */
    private static List<ConfigActivityEntity> buildEntity(List<ConfigActivityEntity> data,ConfigActivityEntity entity){
        for(ConfigActivityEntity data1:data)
        {
            if(data1.getBiz_type().equals(entity.getBiz_type())){
                data.remove(data1);
                data.add(entity);
                break;
            }
        }
        return data;
    }

    /**
     * Mutates and returns the same list it was given.
     */
    public static List<ConfigActivityEntity> getMsgEntity(List<ConfigActivityEntity> data,ConfigActivityEntity entity){
        buildEntity(data, entity);
        addSortData(data);
        return  data;
    }

    /**
     * Sorts in place, clears all_total on every entry, then stores the sum of the non-empty
     * msg_total values on the first entry only. For example, totals "3", empty and "2" give "5" on
     * the first entry. The list must be non-empty, and each msg_total must parse as an int.
     */
    public static List<ConfigActivityEntity> addSortData(List<ConfigActivityEntity> data) {
        int allTotal = 0;
        Collections.sort(data, new AnimalsComparator());
        for (ConfigActivityEntity entity : data) {
            entity.setAll_total(null);
            if (!TextUtils.isEmpty(entity.getMsg_total())) {
                allTotal += Integer.parseInt(entity.getMsg_total());
                entity.setAll_total(null);
            }
        }
        data.get(0).setAll_total(allTotal + "");
        return data;
    }
}
