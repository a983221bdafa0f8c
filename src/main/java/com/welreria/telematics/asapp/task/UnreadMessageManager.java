package com.welreria.telematics.asapp.task;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.database.MessageDao;
import com.welreria.telematics.asapp.entity.json.MessageCategoryList;
import com.welreria.telematics.asapp.entity.json.MessageCategoryListItem;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.view.DialogListeners.ResultListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Singleton that loads the message categories of the logged-in user with their unread counts.
 * Each category's count is written to the local message table, which the menu badge reads, and
 * every registered callback then gets the result. A category that the user deleted at its latest
 * message is left out.
 */
public class UnreadMessageManager implements ResultListener {

    public interface MessageCallback {
        void onLoaded(boolean success, MessageCategoryList result);
    }

    private static UnreadMessageManager instance = null;
    /**
     * A page removes its callback when it is destroyed. A result may still arrive after a page
     * was removed from the screen, so a callback checks that its page is still shown.
     */
    private static Set<MessageCallback> callbacks = new LinkedHashSet<MessageCallback>();

    private Context context;

    private UnreadMessageManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UnreadMessageManager getInstance(Context context) {
        if (null == instance) {
            instance = new UnreadMessageManager(context);
        }
        return instance;
    }

    public static void addCallback(MessageCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public static void removeCallback(MessageCallback callback) {
        callbacks.remove(callback);
    }

    public void fetchUnreadCount() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", UserSession.getUserId(context));
        map.put("token", UserSession.getToken(context));
        map.put("vin", UserSession.getVinNo(context));
        JsonRequestTask<MessageCategoryList> task = new JsonRequestTask<MessageCategoryList>(context, this,
                "http://gateway.example/ASGW.Web/app/message/searchUserMessageClassList.do",
                map, MessageCategoryList.class, false);
        task.execute("");
    }

    @Override
    public void onRequestResult(Bundle result, Object tag) {
        Serializable info = result == null ? null : result.getSerializable("info");
        MessageCategoryList list = info instanceof MessageCategoryList ? (MessageCategoryList) info : null;
        boolean success = list != null && AppUtils.isEmptyOrNullString(list.getErrorMessage());
        if (success && list.getResultList() != null) {
            SQLiteDatabase db = LocationApplication.getDatabaseHelper(context).getReadableDatabase();
            String userId = UserSession.getUserId(context);
            for (MessageCategoryListItem item : new ArrayList<MessageCategoryListItem>(list.getResultList())) {
                // A category deleted here stays hidden until a newer message arrives in it.
                if (MessageDao.isDeleted(context, db, userId, item.getMessageType(), item.getId())) {
                    list.getResultList().remove(item);
                    continue;
                }
                // An unparsable count counts as read.
                int count = 0;
                try {
                    count = Integer.parseInt(item.getUnReadyMessageNum());
                } catch (NumberFormatException e) {
                    count = 0;
                }
                MessageDao.saveLatestMessage(context, db, userId, item.getMessageType(), count, item.getId());
            }
        }
        for (MessageCallback callback : new ArrayList<MessageCallback>(callbacks)) {
            callback.onLoaded(success, success ? list : null);
        }
    }

}
