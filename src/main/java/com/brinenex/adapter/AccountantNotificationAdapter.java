/*
 * Binds a list of notification entities to list rows, inflating one item layout per row and
 * reusing recycled rows through a holder stored in the view tag. Each row shows the title and push
 * time, colors the title by read state, and its examine view opens the detail screen for that
 * notification's push id. The adapter reads the list it was given directly, so a caller that
 * changes that list has to call notifyDataSetChanged itself.
 */
package com.brinenex.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinenex.R;
import com.brinenex.activity.AccountantNotificationDetailActivity;
import com.brinenex.base.BaseActivity;
import com.brinenex.bean.NotificationEntity;
import com.brinenex.utils.Utils;

import java.util.List;

public class AccountantNotificationAdapter extends BaseAdapter
{
    private List<NotificationEntity> list;
    private Context context;

    public AccountantNotificationAdapter(Context context,List<NotificationEntity> list)
    {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int i)
    {
        return list.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // The row position doubles as the id, so an id follows the position and not the
        // notification when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        Viewholder viewholder = null;
        // Only a fresh row is inflated and has its child views looked up; a recycled row gets its
        // holder back from the tag, so findViewById runs once per inflated row.
        if (view == null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.accountant_notification_item_layout,viewGroup,false);
            viewholder = new Viewholder();
            viewholder.titleTv = view.findViewById(R.id.title_tv);
            viewholder.pushTimeTv = view.findViewById(R.id.push_time_tv);
            viewholder.examineTv = view.findViewById(R.id.examine_tv);

            view.setTag(viewholder);
        }else {
            viewholder = (Viewholder) view.getTag();
        }

        final NotificationEntity notification = list.get(i);
        viewholder.titleTv.setText(notification.getTitle());
        // The constant-first equals is null-safe: only the string "1" counts as read and gets the
        // common text color, while null or any other value is shown in the primary color.
        if ("1".equals(notification.getIsRead())){
            viewholder.titleTv.setTextColor(Utils.getColor(context, R.color.common_text_color));
        }else {
            viewholder.titleTv.setTextColor(Utils.getColor(context, R.color.colorPrimary));
        }
        viewholder.pushTimeTv.setText(notification.getPushTime());
        // The listener is set again on every bind so that it captures this row's notification
        // rather than the one a recycled row showed before; the context must be a BaseActivity or
        // the cast throws on tap.
        viewholder.examineTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle data = new Bundle();
                data.putLong("pushId",notification.getPushId());
                ((BaseActivity)context).readyGo(AccountantNotificationDetailActivity.class,data);
            }
        });

        return view;
    }

    /**
     * Cached child views of one row, kept in the row's tag.
     */
    class Viewholder{
        TextView titleTv;
        TextView pushTimeTv;
        TextView examineTv;
    }
}
