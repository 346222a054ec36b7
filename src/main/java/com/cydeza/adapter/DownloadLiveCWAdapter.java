/*
 * Shows downloaded items by name, each with a delete button that asks for confirmation before
 * removing the item. A click swaps the button to its pressed image, inflates a yes/no dialog and
 * keeps it in the shared dialog field so that both buttons can close it. Confirming deletes the
 * file on disk, removes the matching FinalDb row, and calls updateData on the context, which must
 * be a DownloadLiveCWActivity or the cast fails. Any dismissal restores the normal button image.
 */
package com.cydeza.adapter;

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

import com.cydeza.activity.video.download.DownloadMovieItem;
import com.cydeza.coursemanage.DownloadLiveCWActivity;
import com.subzero.huajudicial.R;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class DownloadLiveCWAdapter extends BaseAdapter {
    private Context context;
    /**
     * Public, and read directly on every getCount and getView call, so rows always reflect its
     * current contents.
     */
    public List<DownloadMovieItem> list;
    /**
     * Holds the most recently shown dialog. The button handlers read it when they run, which is
     * after show has assigned it.
     */
    private AlertDialog dialog;
    private Button bt_no, bt_ok;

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
        // Returns the position itself, not the list element.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A view is inflated only when none is recycled. Its holder is stored as the tag so later
        // binds skip the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_download_live_cw,
                    null);
            viewHolder.tvCourseName = (TextView) convertView
                    .findViewById(R.id.tvCourseName);
            viewHolder.ibtnDel = (ImageButton) convertView
                    .findViewById(R.id.ibtnDel);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvCourseName.setText(list.get(position).getMovieName());
        // A new listener is set on every bind, so a recycled row deletes its current item's file
        // rather than an earlier one's.
        viewHolder.ibtnDel.setOnClickListener(new clDel(list.get(position)
                .getFilePath()));

        return convertView;
    }

    public class ViewHolder {
        private TextView tvCourseName;
        private ImageButton ibtnDel;
    }

    private class clDel implements View.OnClickListener {
        private String filePath;

        clDel(String path) {
            this.filePath = path;
        }

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            final ImageButton ibtnDel = (ImageButton) v;
            // Stays pressed until the dismiss listener resets it, whichever way the dialog closes.
            ibtnDel.setImageResource(R.drawable.down_del_all_p);
            final File file = new File(filePath);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context,R.style.dialog);
            View view2 = View.inflate(context, R.layout.dialog_item, null);

            bt_ok = (Button) view2.findViewById(R.id.bt_ok);
            bt_no = (Button) view2.findViewById(R.id.bt_no);
            bt_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    file.delete();
                    // The return value of delete is not checked, so the row is removed even when
                    // the file could not be deleted. Only rows whose filePath equals the absolute
                    // path string are matched.
                    FinalDb db = FinalDb.create(context, "cydeza2.db");
                    // quotes in the path are doubled so they stay inside the SQL literal
                    db.deleteByWhere(DownloadMovieItem.class, "filePath = "
                            + "'" + file.getAbsolutePath().replace("'", "''") + "'");
                    ((DownloadLiveCWActivity) context).updateData();
                    dialog.dismiss();
                }

            });
            bt_no.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialogBuilder.setView(view2);
            dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    ibtnDel.setImageResource(R.drawable.down_del_all);
                }
            });
            // show both creates and displays the dialog. The result must be stored here before
            // either button's dismiss call can work.
            dialog =dialogBuilder.show();

        }
    }
}
