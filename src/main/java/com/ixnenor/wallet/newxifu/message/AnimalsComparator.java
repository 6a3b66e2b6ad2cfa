/*
 * Orders ConfigActivityEntity items by their create_time strings, parsed with the pattern
 * yyyy-MM-dd HH:mm:ss into epoch milliseconds. BuildMsg uses it to sort its message summaries in
 * place.
 */
package com.ixnenor.wallet.newxifu.message;

import android.text.TextUtils;

import com.ixnenor.wallet.bean.ConfigActivityEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

class AnimalsComparator implements Comparator<ConfigActivityEntity>
{

    private Long persar(String str)
    {
        return  str2Date(str).getTime();
    }

    /**
     * A new SimpleDateFormat is built on each call and parses in the device's default time zone;
     * when parsing fails, the stack trace is printed and null is returned.
     */
    private Date str2Date(String data){
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date=null;
        try {
            date=sdf.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    // Entries without a create time go last; the rest are ordered by ascending time.
    @Override
    public int compare(ConfigActivityEntity a1, ConfigActivityEntity a2)
    {
        // i stays 0 when both times parse to the same millisecond, so equal times compare as equal
        // and keep their relative order under Collections.sort.
        int i=0;
        if (TextUtils.isEmpty(a1.getCreate_time()) && !TextUtils.isEmpty(a2.getCreate_time())) {
            i = 1;
        } else if (!TextUtils.isEmpty(a1.getCreate_time()) && TextUtils.isEmpty(a2.getCreate_time())) {
            i = -1;
        } else if (TextUtils.isEmpty(a1.getCreate_time()) && TextUtils.isEmpty(a2.getCreate_time())) {
            i = 0;
        }else {
            if (persar(a1.getCreate_time()) > persar(a2.getCreate_time())) {
                return 1;
            } else if (persar(a1.getCreate_time()) < persar(a2.getCreate_time())) {
                return -1;
            }
        }
        return i;
    }


}
