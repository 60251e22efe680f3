/*
 * Shows the app's home-screen widgets in a grid and, on a tap, asks the launcher to pin the chosen
 * widget or shows a tips dialog instead. An item click goes through requestPinWidget, which hands
 * the launcher a PendingIntent broadcasting action_widget_add_success. The AddSuccessReceiver
 * registered in initView catches that broadcast and shows a success toast. The receiver lives from
 * initView until onDestroy, and the grid's column count is reset on every configuration change.
 */
package com.prisario.music.activity;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.ToolbarUtils;

import com.prisario.music.activity.base.BaseActivity;

import app.dialog.WidgetTipsDialog;

import model.WidgetInfo;

import free.online.hd.video.player.R;

import java.util.List;

import theme.Theme;
import theme.ThemeManager;

import app.decoration.SpaceItemDecoration;

import widgets.WidgetList;

import app.media.ClickGuard;
import app.ads.util.ColorUtils;
import com.lb.library.DensityUtil;
import util.ScreenUtils;
import util.StatusBarUtil;
import com.lb.library.ToastUtil;
import util.ViewUtil;

public class ActivityWidget extends BaseActivity {
    private AddSuccessReceiver addSuccessReceiver;
    private RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.applyPadding(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.widget);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_setting);
        ToolbarUtils.wrapToolbarTitle(toolbar);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dpToPx(this, 8f)));
        // The first layout passes the tablet check as the wide flag, so tablets start with 3
        // columns and phones with 2; later changes use the real orientation.
        updateGridSpan(ScreenUtils.isTablet(this));

        WidgetAdapter adapter = new WidgetAdapter(getLayoutInflater());
        // Item ids are the positions, so each stable id is simply the row's index in the list.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        adapter.setWidgets(WidgetList.getAll());
        // The receiver must be live before any item is tapped, because a pin request's result
        // comes back only as this broadcast.
        registerAddReceiver(true);
    }

    /**
     * Devices whose maker matches an entry here, compared case-insensitively, skip the pin request
     * and go straight to the tips dialog.
     */
    private final String[] pinManufacturers = {"xiaomi", "Meizu", "vivo"};

    /**
     * Returns true only on Android 8.0 or later, when the launcher supports pin requests and
     * accepts this one. The callback broadcast is immutable and reuses request code 0 with
     * FLAG_UPDATE_CURRENT, so repeated taps refer to the same PendingIntent.
     */
    private boolean requestPinWidget(Context context, Class<?> cls) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.isRequestPinAppWidgetSupported()) {
            return manager.requestPinAppWidget(new ComponentName(context, cls), null,
                    PendingIntent.getBroadcast(context, 0,
                            new Intent("action_widget_add_success"),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return false;
    }

    private boolean isManufacturerListed() {
        String manufacturer = Build.MANUFACTURER;
        // An empty or missing maker name counts as listed, so such devices never try pinning.
        if (TextUtils.isEmpty(manufacturer)) {
            return true;
        }
        for (String brand : pinManufacturers) {
            if (brand.toLowerCase().equals(manufacturer.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private class WidgetAdapter extends RecyclerView.Adapter<WidgetViewHolder> {
        private List<WidgetInfo> widgets;
        private final LayoutInflater inflater;

        WidgetAdapter(LayoutInflater layoutInflater) {
            inflater = layoutInflater;
        }

        @Override
        public WidgetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WidgetViewHolder(inflater.inflate(R.layout.activity_widget_item, parent, false));
        }

        @Override
        public void onBindViewHolder(WidgetViewHolder holder, int position) {
            // The theme is applied on every bind, so recycled rows pick up the current theme.
            ThemeManager.getInstance().applyTheme(holder.itemView);
            WidgetInfo widgetInfo = widgets.get(position);
            holder.bind(widgetInfo);
        }

        /**
         * Replaces the whole list and redraws every row; it must be called before the first
         * layout, because getItemCount reads widgets, which starts null.
         */
        public void setWidgets(List<WidgetInfo> list) {
            this.widgets = list;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return widgets.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    private class WidgetViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
        WidgetInfo widget;
        ImageView image;
        TextView title;

        WidgetViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.widget_image);
            title = view.findViewById(R.id.widget_title);
            view.setOnClickListener(this);

            Theme theme = ThemeManager.getInstance().getTheme();
            // The stroke is white at 0x1a alpha (26/255, about 10%) on light backgrounds, and
            // black at the same alpha otherwise.
            int strokeColor = theme.isLightBackground() ? 0x1affffff : 0x1a000000;
            // From here on, view refers to the inner card, which gets the rounded background; the
            // click listener stays on the whole item.
            view = view.findViewById(R.id.widget_item);

            int backgroundColor = theme.getBackgroundColor();
            int radiusValue = DensityUtil.dpToPx(ActivityWidget.this, 6f);
            // The rounded background is built once per holder from the theme at creation time,
            // unlike the applyTheme call made on each bind.
            Drawable drawable = ColorUtils.createRoundRect(strokeColor, backgroundColor, radiusValue);
            ViewUtil.setBackground(view, drawable);
        }

        public void bind(WidgetInfo widget) {
            this.widget = widget;
            image.setImageResource(widget.getIconRes());
            title.setText(this.widget.getTitle());
        }

        @Override
        public void onClick(View v) {
            // The click only proceeds when ClickGuard.check() returns true.
            if (ClickGuard.check()) {
                // listed manufacturers, or a failed pin request, fall back to the tips dialog
                if ((isManufacturerListed() || !requestPinWidget(ActivityWidget.this, widget.getWidgetClass()))) {
                    WidgetTipsDialog dialog = new WidgetTipsDialog();
                    dialog.show(getDialogFragmentManager(), null);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape gets 3 columns and portrait 2, whether or not the device is a tablet.
        updateGridSpan(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    private void updateGridSpan(boolean landscape) {
        int spanCount = landscape ? 3 : 2;
        // A new GridLayoutManager is set each time rather than changing the span count of the
        // existing one.
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
    }

    /**
     * Passing true creates and registers a fresh receiver; passing false unregisters the last one,
     * if any was created.
     */
    private void registerAddReceiver(boolean shouldRegister) {
        if (shouldRegister) {
            addSuccessReceiver = new AddSuccessReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_widget_add_success");
            // The pin result comes from the app's own PendingIntent; Android 14 needs the flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(addSuccessReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(addSuccessReceiver, filter);
            }
        } else if (addSuccessReceiver != null) {
            unregisterReceiver(addSuccessReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so the broadcast no longer reaches this
        // activity once it is destroyed.
        registerAddReceiver(false);
    }

    /**
     * Static, so it holds no reference to the activity and shows the toast through the context it
     * is given; it ignores null intents, null actions and other actions.
     */
    private static class AddSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null && action.equals("action_widget_add_success")) {
                    ToastUtil.show(context, R.string.dlg_add_widget_success, Toast.LENGTH_SHORT);
                }
            }
        }
    }
}
