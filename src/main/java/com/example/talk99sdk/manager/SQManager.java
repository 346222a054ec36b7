/*
 * Stores and reads chat messages in the local database through the xUtils DbManager held by
 * DbUtilsManager. Every read and delete is scoped to the current user id, stored in SystemProperty
 * under "user_appViewerId", and to one sender's fromId. Saves insert or update a bean, and reads
 * return one page of a sender's history. Database errors are printed and swallowed, so callers
 * never see an exception.
 */
package com.example.talk99sdk.manager;

import com.example.talk99sdk.bean.MsgAndVisitorBean;
import com.example.talk99sdk.config.SystemProperty;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class SQManager {
    public static void saveReciveMsg(final MsgAndVisitorBean msgAndVisitorBean) {
        try {
            DbUtilsManager.getInstance().getDbManager().saveOrUpdate(msgAndVisitorBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static List<MsgAndVisitorBean> getMsgDate(String from_appViewerId, int pageNum) {
        List<MsgAndVisitorBean> msgAndVisitorBeans = new ArrayList<>();
        try {
            // Pages of 20 rows are taken newest first, by descending _id. pageNum 1 gives offset 0
            // and pageNum 3 gives offset 40, so page 3 holds the 41st to 60th newest rows.
            Selector<MsgAndVisitorBean> selector = DbUtilsManager.getInstance().getDbManager().selector(MsgAndVisitorBean.class)
                    .where("userId", "=", SystemProperty.getProperty("user_appViewerId", ""))
                    .and("fromId", "=", from_appViewerId).limit(20).offset((pageNum - 1) * 20).orderBy("_id", true);
            List<MsgAndVisitorBean> msgAndVisitorBeanList = selector.findAll();
            if (msgAndVisitorBeanList != null) {
                // Walking backwards puts the page back in ascending _id order, oldest first. On an
                // error or when no rows match, the returned list is empty rather than null.
                for (int i = msgAndVisitorBeanList.size() - 1; i >= 0; i--) {
                    msgAndVisitorBeans.add(msgAndVisitorBeanList.get(i));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return msgAndVisitorBeans;
    }

    /**
     * Deletes this sender's messages for the current user, matching the filter in
     * getMsgDate.
     */
    public static void deleteMsg(String from_appViewerId) {
        try {
            DbUtilsManager.getInstance().getDbManager().delete(MsgAndVisitorBean.class,
                    WhereBuilder.b("userId", "=", SystemProperty.getProperty("user_appViewerId", ""))
                            .and("fromId", "=", from_appViewerId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
