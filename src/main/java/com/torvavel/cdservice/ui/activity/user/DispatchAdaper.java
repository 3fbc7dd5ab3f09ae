/*
 * Shows up to three menu entries as a clickable list of titles. Each tap opens
 * ReminderBrowserActivity for result with the entry's URL, after adding the logged-in user's real
 * name as a username query parameter, and logs an analytics event tagged with the village name.
 * The list is held by reference, so changes the caller makes to it show up after the adapter is
 * notified.
 */
package com.torvavel.cdservice.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.DailyOperationBean;
import com.torvavel.cdservice.http.service.UserService;
import com.torvavel.cdservice.ui.activity.webview.ReminderBrowserActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class DispatchAdaper extends RecyclerView.Adapter<DispatchAdaper.ViewHolder> {
    private Activity activity;
    private List<DailyOperationBean.MenuBean> menus;

    public DispatchAdaper(Activity activity, List<DailyOperationBean.MenuBean> menus) {
        this.activity = activity;
        this.menus = menus;
    }

    @Override
    public void onBindViewHolder(DispatchAdaper.ViewHolder holder, int position) {
        // The entry is final so the click listener created below can capture it for later taps.
        final DailyOperationBean.MenuBean menu = this.menus.get(position);
        holder.title.setText(menu.getTitle());
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DispatchAdaper.this.activity, ReminderBrowserActivity.class);
                String url = menu.getUrl();
                // The separator depends on whether the URL already has a query, e.g. "a?b=1"
                // becomes "a?b=1&username=N" and "a" becomes "a?username=N".
                if (url.contains("?")) {
                    intent.putExtra("extra_url", url + "&username=" + ZJHPropertyApplication.getInstance().getLoginInfo().getTruename());
                } else {
                    intent.putExtra("extra_url", url + "?username=" + ZJHPropertyApplication.getInstance().getLoginInfo().getTruename());
                }
                // Request code 18 marks this launch when the browser's result is delivered back to
                // the same activity.
                DispatchAdaper.this.activity.startActivityForResult(intent, 18);
                MobclickAgent.onEvent(DispatchAdaper.this.activity, "homepage-singletask", UserService.getInstance().getVillageName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the row count at three: 5 menus show 3 rows and 2 menus show 2, so onBindViewHolder
        // never reads past index 2.
        return this.menus.size() <= 3 ? this.menus.size() : 3;
    }

    @Override
    public DispatchAdaper.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row its layout params.
        return new ViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.item_dispatch, parent, false));
    }

    /**
     * Caches the row's root view as the click target and its title text view, so binding does no
     * repeated lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            this.title = (TextView) itemView.findViewById(R.id.tv_dispatch);
        }
    }
}
