/*
 * A list adapter for a grid view. It reuses convertView when one is offered and binds each gift's
 * icon, title, installed mark and badge on every getView. A fresh click listener is set on each
 * view for the gift it now shows. The pageType argument is not kept, so every page builds the same
 * views.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import ads.AdManager;
import app.gift.GiftLauncher;
import free.online.hd.video.player.R;
import giftutil.WebUtil;
import image.ImageLoader;
import res.DrawableRes;
import res.IdRes;

/**
 * Grid of gifts of an app wall page. A click counts the gift and opens it.
 */
public class GiftAdapter extends BaseAdapter {
    /**
     * The gifts shown; pages replace the list and call notifyDataSetChanged.
     */
    public List<GiftEntity> items = new ArrayList<>();
    /**
     * Used to inflate the cells and to launch the tapped gift.
     */
    private final Context context;

    /**
     * @param pageType the page kind, 0 games and 1 apps; both show the same item
     */
    public GiftAdapter(Context context, int pageType) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public GiftEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow a gift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A cell is inflated only when the grid offers no recycled view.
            convertView = LayoutInflater.from(context).inflate(R.layout.gift_grid_item, parent, false);
        }
        final GiftEntity gift = items.get(position);
        ImageView icon = convertView.findViewById(IdRes.giftIcon);
        // gift_default_icon is passed to the loader along with the icon path.
        ImageLoader.load(icon, gift.getIconPath(), R.drawable.gift_default_icon);
        ((TextView) convertView.findViewById(IdRes.giftTitle)).setText(gift.getTitle());
        convertView.findViewById(R.id.gift_installed).setVisibility(gift.isInstalled() ? View.VISIBLE : View.GONE);
        ImageView badge = convertView.findViewById(IdRes.giftBadge);
        // flags[0] shows the primary badge; flags[1] alone shows the secondary one; with neither
        // set, the badge is hidden.
        boolean[] flags = WebUtil.getBadgeFlags(gift);
        badge.setVisibility(flags[0] || flags[1] ? View.VISIBLE : View.GONE);
        badge.setImageResource(flags[0] ? DrawableRes.badgePrimary : DrawableRes.badgeSecondary);
        // Replaces the listener a recycled view carried, so the tap acts on the gift at this
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is counted first; GiftTracker adds one under "click_" plus the gift's
                // package name.
                AdManager.getInstance().getTracker().track(gift, true);
                GiftLauncher.launch(context, gift, null);
            }
        });
        return convertView;
    }
}
