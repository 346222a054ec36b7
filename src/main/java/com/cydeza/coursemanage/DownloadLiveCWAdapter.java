/*
 * Lists downloaded movie items with a name and a delete button for each, and confirms each
 * deletion through a custom dialog. Confirming deletes the file on disk and the database row whose
 * filePath equals the file's absolute path, then calls updateData on the hosting
 * DownloadLiveCWBlueActivity to reload. The context passed to the constructor must therefore be
 * that activity. The delete icon shows its pressed image from the click until the dialog closes.
 */
package com.cydeza.coursemanage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cydeza.download.DownloadMovieItem;
import com.subzero.huajudicial.R;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class DownloadLiveCWAdapter extends BaseAdapter {

    /**
     * Holds the caller's list itself, not a copy, so changes that caller makes to it show after
     * notifyDataSetChanged.
     */
    public List<DownloadMovieItem> list;
    private Context context;
    /**
     * Shared by every clDel listener: each delete click replaces it with the newest dialog, and
     * both dialog buttons dismiss whatever this field holds at that moment.
     */
    private AlertDialog dialog;
    private Button bt_ok;
    private Button bt_no;

    public DownloadLiveCWAdapter(Context context, List<DownloadMovieItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A row view is inflated only when none is handed back for reuse, and the ViewHolder tag
        // spares repeated findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_download_live_cw, null);

            holder.tvCourseName = (TextView) convertView.findViewById(R.id.tvCourseName);
            holder.ibtnDel = (ImageButton) convertView.findViewById(R.id.ibtnDel);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvCourseName.setText(list.get(position).getMovieName());
        // The listener is rebuilt on every bind because a recycled row may now show a different
        // item; keeping the old one would delete the previous item's file.
        holder.ibtnDel.setOnClickListener(new clDel(list.get(position).getFilePath()));

        return convertView;
    }

    private class clDel implements View.OnClickListener {

        private String filePath;

        clDel(String filePath) {
            this.filePath = filePath;
        }

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            final ImageButton ibtnDel = (ImageButton) v;
            ibtnDel.setImageResource(R.drawable.down_del_all_p);
            final File file = new File(filePath);
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog);
            View view = View.inflate(context, R.layout.dialog_item, null);

            bt_ok = (Button) view.findViewById(R.id.bt_ok);
            bt_no = (Button) view.findViewById(R.id.bt_no);

            bt_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The result of delete is ignored, so the database row is still removed when
                    // the file was already gone.
                    file.delete();
                    FinalDb finalDb = FinalDb.create(context, "cydeza2.db");
                    String path = file.getAbsolutePath();
                    // quotes in the path are doubled for the where clause
                    finalDb.deleteByWhere(DownloadMovieItem.class, "filePath = '" + path.replace("'", "''") + "'");

                    // Throws ClassCastException if the adapter was built with any other kind of
                    // context.
                    DownloadLiveCWBlueActivity downloadLiveCWBlueActivity = (DownloadLiveCWBlueActivity) context;
                    downloadLiveCWBlueActivity.updateData();

                    dialog.dismiss();
                }
            });
            bt_no.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            builder.setView(view);
            // Runs on every dismissal, whichever button closed the dialog or if it was cancelled,
            // so the icon always returns to normal.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    ibtnDel.setImageResource(R.drawable.down_del_all);
                }
            });
            dialog = builder.show();
        }

    }

    public class ViewHolder {
        private TextView tvCourseName;
        private ImageButton ibtnDel;
    }

}
