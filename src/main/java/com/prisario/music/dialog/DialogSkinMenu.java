/*
 * Bottom-sheet menu for one ColorTheme, taken from ArgumentHelper under "colorTheme". The delete
 * entry is made visible only for custom themes; otherwise it keeps the visibility set in the
 * layout. Any click dismisses the sheet. A click on delete also posts a SkinDeleteEvent carrying
 * that theme.
 */
package com.prisario.music.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseBottomDialog;

import event.SkinDeleteEvent;

import eventbus.EventBus;

import free.online.hd.video.player.R;

import skin.ColorTheme;

import theme.Theme;

import utils.ArgumentHelper;

public class DialogSkinMenu extends BaseBottomDialog implements View.OnClickListener {

    public ColorTheme theme;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // The argument must be a ColorTheme. A null result would fail at the isCustom call below.
        this.theme = (ColorTheme) ArgumentHelper.getArgument("colorTheme", true);
        View infoContentView = inflater.inflate(R.layout.dialog_skin_menu, null);
        if (theme.isCustom()) {
            infoContentView.findViewById(R.id.skin_delete).setVisibility(View.VISIBLE);
        }
        infoContentView.findViewById(R.id.skin_delete).setOnClickListener(this);
        return infoContentView;
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("itemTextColor".equals(tag)) {
            // The theme parameter here hides the field of the same name. Item text is black for
            // any ColorTheme and follows the theme's text colour otherwise.
            if (theme instanceof ColorTheme) {
                ((TextView) view).setTextColor(0xFF000000);
            } else {
                ((TextView) view).setTextColor(theme.getTextColor());
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        // Dismissal happens for every click, before the id check, so the sheet closes even for
        // views other than delete.
        dismissAllowingStateLoss();
        int id = v.getId();
        if (id == R.id.skin_delete) {
            SkinDeleteEvent event = new SkinDeleteEvent();
            event.theme = theme;
            EventBus.getInstance().post(event);
        }
    }
}
