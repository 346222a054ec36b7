/*
 * Wraps xUtils DbManager calls for DownloadMovieItem rows: insert, whole-row or single-column
 * update, raw update or delete SQL, and filtered select. Each method gets the shared manager from
 * DBHelper and, on a DbException, shows the exception text as a toast instead of throwing, so
 * callers carry on as if the call had worked.
 */
package com.cydeza.download;

import com.cydeza.util.DBHelper;
import com.cydeza.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class DownloadDao {

    public void insert(DownloadMovieItem dmi) {
        DbManager db = DBHelper.getInstance();
        try {
            db.save(dmi);
        } catch (DbException e) {
            UIUtil.showToast(e.toString());
        }
    }

    public void updateField(DownloadMovieItem dmi) {
        DbManager db = DBHelper.getInstance();
        try {
            db.update(dmi);
        } catch (DbException e) {
            UIUtil.showToast(e.toString());
        }
    }

    public void updateField(DownloadMovieItem dmi, String field) {
        DbManager db = DBHelper.getInstance();
        try {
            db.update(dmi, field);
        } catch (DbException e) {
            UIUtil.showToast(e.toString());
        }
    }


    /**
     * 执行更新或删除语句
     *
     * @param sql
     */
    public void executeUpdateDelete(String sql) {
        DbManager dbManager = DBHelper.getInstance();
        try {
            dbManager.executeUpdateDelete(sql);
        } catch (DbException e) {
            UIUtil.showToast(e.toString());
        }
    }

    public List<DownloadMovieItem> find(String expr) {
        List<DownloadMovieItem> items = new ArrayList<DownloadMovieItem>();
        DbManager db = DBHelper.getInstance();
        try {
            items = db.selector(DownloadMovieItem.class)
                    .expr(expr)
                    .findAll();
        } catch (DbException e) {
            UIUtil.showToast(e.toString());
        }

        // A null from findAll becomes an empty list, so callers can use size() without a null
        // check.
        return (items == null ? new ArrayList<DownloadMovieItem>() : items);
    }

}
