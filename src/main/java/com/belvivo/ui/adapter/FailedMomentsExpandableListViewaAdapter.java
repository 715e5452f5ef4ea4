package com.belvivo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.MomentsBean;
import com.belvivo.db.MomentsDataBaseAdapter;
import com.belvivo.service.ReleaseMomentsService;
import com.belvivo.util.ShareFileUtils;

import java.util.ArrayList;

/**
 * Moments that failed to post, kept in the local send table. A single group ("n posts failed")
 * holds one child per moment, with buttons to post it again or to discard it. There is no group
 * when nothing failed. The context must implement OnClickListener: it expands and collapses the
 * group from the R.id.toggle button.
 */
public class FailedMomentsExpandableListViewaAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<MomentsBean> failedMoments = new ArrayList<MomentsBean>();

    public FailedMomentsExpandableListViewaAdapter(Context context, boolean excludeSending) {
        this.context = context;
        // The inflater comes from the application context. The passed context is kept only for the
        // toggle listener cast and for startService.
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initData(excludeSending);
    }

    /**
     * Reloads the failed moments from the send table. excludeSending leaves out the moment
     * ReleaseMomentsService is posting right now (it may still succeed); after a release
     * broadcast that post has ended, so it is passed false.
     */
    public void initData(boolean excludeSending) {
        failedMoments.clear();
        // The send table is opened per user, keyed by the stored "id" (default "").
        ArrayList<MomentsBean> sendMoments = MomentsDataBaseAdapter.getInstance(TheLApp.getContext(),
                ShareFileUtils.getString("id", "")).getSendMoments();
        for (MomentsBean moment : sendMoments) {
            // releaseTime identifies a moment. It is compared with the time of the post the
            // service currently holds.
            if (excludeSending && moment.releaseTime == ReleaseMomentsService.releaseTime) {
                continue;
            }
            failedMoments.add(moment);
        }
    }

    @Override
    public int getGroupCount() {
        // There is either no group or exactly one, so groupPosition is always 0 and is ignored
        // below.
        return failedMoments.isEmpty() ? 0 : 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return failedMoments.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group object is the whole failed list.
        return failedMoments;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return failedMoments.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, and these shift when a row is removed, so they are not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows do not react to taps themselves. Only the resend and delete buttons do.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.failed_moments_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txt_failed_count)).setText(
                TheLApp.getContext().getString(R.string.moments_fragment_activity_failed_count, failedMoments.size()));
        ImageView toggle = (ImageView) convertView.findViewById(R.id.toggle);
        // The icon follows the expanded state on every bind.
        toggle.setImageResource(isExpanded ? R.drawable.btn_postfailed_fold : R.drawable.btn_postfailed_unfold);
        // This throws ClassCastException if the context does not implement OnClickListener.
        toggle.setOnClickListener((OnClickListener) context);
        return convertView;
    }

    class HoldView {
        SimpleDraweeView img_thumb;
        TextView txt_content;
        TextView txt_resend;
        TextView txt_delete;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.failed_moments_item, parent, false);
            holdView = new HoldView();
            holdView.img_thumb = (SimpleDraweeView) convertView.findViewById(R.id.img_thumb);
            holdView.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            holdView.txt_resend = (TextView) convertView.findViewById(R.id.txt_resend);
            holdView.txt_delete = (TextView) convertView.findViewById(R.id.txt_delete);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        // childPosition indexes the list directly, because everything sits in the single group.
        final MomentsBean moment = failedMoments.get(childPosition);
        // A video keeps its local thumbnail; picture moments keep their local paths in imageUrl,
        // comma separated, and the first one is shown.
        String picture = null;
        if ("video".equals(moment.momentsType)) {
            picture = moment.thumbnailUrl;
        } else if (!TextUtils.isEmpty(moment.imageUrl)) {
            // For "a.jpg,b.jpg" the first path, "a.jpg", is used.
            picture = moment.imageUrl.split(",")[0];
        }
        // A text-only moment, or a video without a thumbnail, hides the image. Both visibility
        // states are set because rows are reused.
        if (TextUtils.isEmpty(picture)) {
            holdView.img_thumb.setVisibility(View.GONE);
        } else {
            holdView.img_thumb.setVisibility(View.VISIBLE);
            holdView.img_thumb.setImageURI(Uri.parse("file://" + picture));
        }
        holdView.txt_content.setText(moment.momentsText);

        holdView.txt_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row leaves the failed list while the moment is posted again; a later
                // failure broadcast brings it back.
                failedMoments.remove(moment);
                notifyDataSetChanged();
                // Only releaseTime is passed, and the service uses it to find the moment to post
                // again.
                Intent intent = new Intent(context, ReleaseMomentsService.class);
                intent.putExtra("releaseTime", moment.releaseTime);
                context.startService(intent);
            }
        });
        holdView.txt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the service's discard of a duplicate post: the row goes from the
                // send table, the first broadcast removes it from the moments list and reloads
                // this one, the second lets the failed-post badges recount.
                MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", ""))
                        .deleteSendMoment(moment.releaseTime);
                Intent intent = new Intent();
                intent.setAction("com.thel.release.moment.delete_failed");
                intent.putExtra("releaseTime", moment.releaseTime);
                TheLApp.getContext().sendBroadcast(intent);

                Intent dataIntent = new Intent();
                dataIntent.setAction("com.thel.failed.moments.check.action.broadcast");
                TheLApp.getContext().sendBroadcast(dataIntent);
            }
        });
        return convertView;
    }
}
