/*
 * Lets the user choose several subtitle languages. A horizontal strip shows the chosen ones with
 * remove buttons, and a vertical list shows every language with a check mark. Both lists read the
 * same mutable selectedLanguages list, and each click edits that list and refreshes both adapters,
 * so the strip and the check marks stay in step. Confirm saves the list and posts an event on the
 * bus, while cancel just closes; both dismiss while allowing state loss.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseDialog2;
import bus.EventBus;
import app.media.PlayerSettings;
import app.subtitle.SubtitleLanguages;
import app.subtitle.event.SubtitleLanguagesChangedEvent;
import theme.Theme;
import theme.ThemeManager;
import app.ads.util.ColorUtils;
import util.ColorUtils2;
import com.lb.library.DensityUtil;
import util.ListUtils;
import util.ScreenUtils;
import util.ViewUtil;
import app.decoration.SpaceItemDecoration;
import com.lb.country.Language;
import free.online.hd.video.player.R;

import java.util.List;

public class SubtitleLanguageDialog extends BaseDialog2 implements View.OnClickListener {

    /**
     * Shared by both adapters and both view holder types. Its order is the order shown in the
     * strip, and new choices are appended.
     */
    private List<Language> selectedLanguages;
    private List<Language> allLanguages;
    private LanguageAdapter selectedAdapter;
    private LanguageAdapter allAdapter;
    /**
     * Kept so that adding a language can scroll the strip to its newest entry.
     */
    private LinearLayoutManager horizontalLayoutManager;

    public static SubtitleLanguageDialog newInstance() {
        return new SubtitleLanguageDialog();
    }

    @Override
    protected int getDialogHeight(Configuration configuration) {
        // Always 80% of the screen height, whatever the orientation: a 2000 px tall screen gives
        // 1600.
        return (int) (ScreenUtils.getScreenHeight(activity) * 0.8f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        selectedLanguages = SubtitleLanguages.getSelectedLanguages();
        allLanguages = SubtitleLanguages.getAllLanguages();
        View view = inflater.inflate(R.layout.dialog_subtitle_language, null);
        RecyclerView recyclerView1 = view.findViewById(R.id.subtitle_language_recycler1);
        // Puts 6 dp gaps between chips only, with no extra space before the first or after the
        // last.
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(DensityUtil.dpToPx(activity, 6));
        itemDecoration.setStartSpaceEnabled(false);
        itemDecoration.setEndSpaceEnabled(false);
        recyclerView1.addItemDecoration(itemDecoration);
        recyclerView1.setLayoutManager(horizontalLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // View type 0 selects the chip layout and the selected list; type 1 selects the check-list
        // layout and the full list.
        recyclerView1.setAdapter(selectedAdapter = new LanguageAdapter(inflater, 0));
        RecyclerView recyclerView2 = view.findViewById(R.id.subtitle_language_recycler2);
        recyclerView2.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView2.setAdapter(allAdapter = new LanguageAdapter(inflater, 1));

        view.findViewById(R.id.subtitle_cancel).setOnClickListener(this);
        view.findViewById(R.id.subtitle_confirm).setOnClickListener(this);
        // Applies the current theme once to the inflated dialog view; rows set their own colours
        // in their holders.
        ThemeManager.getInstance().themeViews(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subtitle_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.subtitle_confirm:
                dismissAllowingStateLoss();
                // A selection emptied by removing everything is not saved, so the previously saved
                // languages stay in effect and no event is posted.
                if (selectedLanguages != null && !selectedLanguages.isEmpty()) {
                    SubtitleLanguages.saveSelectedLanguages(selectedLanguages);
                    EventBus.getInstance().post(new SubtitleLanguagesChangedEvent(selectedLanguages));
                }
                break;
            default:
                break;
        }
    }

    /**
     * One adapter class serves both lists. The viewType fixed per instance decides the item count,
     * the layout and which list is bound.
     */
    private class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int viewType;
        private LayoutInflater inflater;

        public LanguageAdapter(LayoutInflater inflater, int viewType) {
            this.inflater = inflater;
            this.viewType = viewType;
        }

        @Override
        public int getItemViewType(int position) {
            return this.viewType;
        }

        @Override
        public int getItemCount() {
            if (viewType == 0) {
                return ListUtils.sizeOf(selectedLanguages);
            }
            return ListUtils.sizeOf(allLanguages);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == 1) {
                ((LanguageViewHolder) holder).bind(allLanguages.get(position));
            } else {
                ((SelectedLanguageViewHolder) holder).bind(selectedLanguages.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            if (type == 0) {
                return new SelectedLanguageViewHolder(inflater.inflate(R.layout.dialog_subtitle_language_item_horizontal, parent, false));
            }
            return new LanguageViewHolder(inflater.inflate(R.layout.dialog_subtitle_language_item_vertical, parent, false));
        }
    }

    private class SelectedLanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private ImageView removeButton;
        private Language language;

        public SelectedLanguageViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.language_item_name);
            removeButton = itemView.findViewById(R.id.language_item_remove);
            removeButton.setOnClickListener(this);
            Theme theme = ThemeManager.getInstance().getCurrentTheme();
            // Chip background: a rounded rectangle with a 36 dp radius, filled with a light or
            // dark translucent tint depending on the player's night mode.
            ViewUtil.setBackground(itemView, ColorUtils.createRoundRect(DensityUtil.dpToPx(itemView.getContext(), 36), PlayerSettings.getInstance().isPlayingNightMode() ? 0x1AFFFFFF : 0x1A000000));
            nameView.setTextColor(theme.getSecondaryTextColor());
            ImageViewCompat.setImageTintList(removeButton, ColorStateList.valueOf(theme.getSecondaryTextColor()));
        }

        public void bind(Language language) {
            this.language = language;
            nameView.setText(language.getName());
        }

        @Override
        public void onClick(View v) {
            // Removes the first entry equal to this language, then refreshes both lists so the
            // matching check mark clears too.
            selectedLanguages.remove(language);
            selectedAdapter.notifyDataSetChanged();
            allAdapter.notifyDataSetChanged();
        }
    }

    private class LanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private ImageView checkView;
        private Language language;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.language_item_name);
            checkView = itemView.findViewById(R.id.language_item_select);
            Theme theme = ThemeManager.getInstance().getCurrentTheme();
            nameView.setTextColor(theme.getPrimaryTextColor());
            ImageViewCompat.setImageTintList(checkView, ColorUtils2.createColorStateList(theme.getSecondaryTextColor(), theme.getThemeColor()));
            itemView.setOnClickListener(this);
        }

        public void bind(Language language) {
            this.language = language;
            nameView.setText(language.getName());
            // The check state comes from the shared list at bind time, using Language equality, so
            // recycled rows show it correctly.
            checkView.setSelected(selectedLanguages.contains(language));
        }

        @Override
        public void onClick(View v) {
            // The check view's selected state tells whether the language is already chosen, so one
            // tap adds it and the next removes it.
            if (!checkView.isSelected()) {
                selectedLanguages.add(language);
                selectedAdapter.notifyDataSetChanged();
                allAdapter.notifyDataSetChanged();
                // The new language was appended, so the last position of the strip is where it
                // appears.
                horizontalLayoutManager.scrollToPosition(selectedAdapter.getItemCount() - 1);
            } else {
                selectedLanguages.remove(language);
                selectedAdapter.notifyDataSetChanged();
                allAdapter.notifyDataSetChanged();
            }
        }
    }
}
