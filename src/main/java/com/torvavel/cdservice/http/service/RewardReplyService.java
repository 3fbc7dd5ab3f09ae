/*
 * Keeps a list of RewardReplyBean entries as one JSON string under the user-scoped preference key
 * "reward_reply_list", and uses Gson to convert in both directions. Each add or remove reads the
 * whole list, edits it in memory and writes the whole list back. Beans are compared only by their
 * toString() output, so two beans with matching strings count as the same entry. All three
 * operations hold the same lock, and because Java monitors are reentrant, addBean and removeBean
 * can call loadBeanList while they already hold it.
 */
package com.torvavel.cdservice.http.service;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.torvavel.cdservice.entity.bridge.RewardReplyBean;
import com.torvavel.cdservice.utils.SPUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RewardReplyService {

    private static RewardReplyService instance;

    /**
     * Guards the read-modify-write cycle so that concurrent add and remove calls on this instance
     * do not overwrite each other's saved list.
     */
    private final Object lock = new Object();

    private RewardReplyService() {

    }

    public static RewardReplyService getInstance() {

        if (null == instance) {

            instance = new RewardReplyService();
        }

        return instance;
    }

    /**
     * Returns null when nothing is stored, because Gson yields null for an empty string. It also
     * returns null when the stored JSON is malformed, since the syntax error is caught, so callers
     * must handle null.
     */
    public List<RewardReplyBean> loadBeanList() {

        List<RewardReplyBean> beans = null;

        synchronized (lock) {

            try {

                String json = SPUtils.getUserInstance().getString("reward_reply_list", "");

                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // RewardReplyBean objects rather than generic maps.
                beans = new Gson().fromJson(json, new TypeToken<List<RewardReplyBean>>(){}.getType());

            } catch (JsonSyntaxException e) {

                e.printStackTrace();
            }
        }

        return beans;
    }

    public void addBean(RewardReplyBean bean) {

        synchronized (lock) {

            List<RewardReplyBean> beans = loadBeanList();

            if (null == beans) {

                beans = new ArrayList<>();
            }

            // A bean whose string is already stored leaves the list unchanged and skips the write.
            if (containsBean(bean, beans)) {

                return;
            }

            beans.add(bean);

            String json = new Gson().toJson(beans);

            SPUtils.getUserInstance().putString("reward_reply_list", json);
        }
    }

    public void removeBean(RewardReplyBean bean) {

        synchronized (lock) {

            List<RewardReplyBean> beans = loadBeanList();

            if (null == beans) {

                beans = new ArrayList<>();
            }

            // Removes every entry whose string matches, not just the first. The iterator's remove
            // avoids a ConcurrentModificationException during the loop.
            for (Iterator<RewardReplyBean> iterator = beans.iterator(); iterator.hasNext(); ) {

                RewardReplyBean temp = iterator.next();

                if (temp.toString().equals(bean.toString())) {

                    iterator.remove();
                }
            }

            // The list is written back even when nothing matched. When nothing was stored, an
            // empty JSON array is written.
            String json = new Gson().toJson(beans);

            SPUtils.getUserInstance().putString("reward_reply_list", json);
        }
    }

    private boolean containsBean(RewardReplyBean bean, List<RewardReplyBean> beans) {

        for (RewardReplyBean temp : beans) {

            // Null elements can come from stored JSON that contains null, and they are skipped.
            if (null == temp) {

                continue;
            }

            if (temp.toString().equals(bean.toString())) {

                return true;
            }
        }

        return false;
    }

}
