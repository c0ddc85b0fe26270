/*
 * Binds SearchObject entries to list rows and handles deleting and opening them. Each row shows a
 * title, a pronunciation line and a numbered list of meanings, styled by the stored font-size and
 * sound-type preferences. setLang/setType can fix one language and script for every row; when lang
 * is empty, each entry's own language and type are used instead. In delete mode, the row's delete
 * icon asks for confirmation, then removes the entry from the list and rewrites the "###"-joined
 * "history" preference, trimming it to the configured size. Tapping a row passes the entry and its
 * shown meaning text to the hosting TabsFragmentActivity, so the context must be that activity.
 */
package com.ixtadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtadex.classifier.R;
import com.ixtadex.classifier.TabsFragmentActivity;
import com.ixtadex.object.SearchObject;
import com.ixtadex.utils.AlertDialogListener;
import com.ixtadex.utils.SharedPrefs;
import com.ixtadex.utils.UtilAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

public class SearchAdapter extends BaseAdapter {
    /*
     * app search result class
     */

    LinkedList<SearchObject> listObject = new LinkedList<SearchObject>();

    LayoutInflater mInflater;
    Context context;
    /**
     * Reassigned on every getView call, so it only refers to the holder of the row bound most
     * recently.
     */
    public holder viewHolder;
    /**
     * Tag of the owning tab; getPlaceHolder maps it to a container id, and "detail" is appended to
     * it when opening an entry.
     */
    String tabTag = "";
    /**
     * Empty means each entry's own getLang() decides the layout; must not be null, since getView
     * calls length() on it.
     */
    private String lang = "";
    /**
     * Script used to pick traditional or simplified text; when empty, each entry's getType() is
     * used, in both getView and the row click.
     */
    private String type = "";
    private String historyRaw; // "###" separated history entries

    /**
     * The list is kept by reference, so removals from delete and clearAll act on the caller's list
     * too.
     */
    public SearchAdapter(Context context, LinkedList<SearchObject> listObject, String key) {
        this.mInflater = LayoutInflater.from(context);
        this.listObject = listObject;
        this.context = context;
        this.tabTag = key;

        historyRaw = SharedPrefs.getPreferenceString(context, "history", "");

    }

    @Override
    public int getCount() {
        return listObject.size();
    }

    @Override
    public Object getItem(int position) {
        return listObject.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell entries apart.
        return 0;
    }

    private boolean isModeDelete;

    /**
     * Only read while binding, so rows already on screen keep their icon state until they are
     * bound again.
     */
    public void setModeDelete(boolean is_modeDelete) {
        this.isModeDelete = is_modeDelete;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row view is inflated only when no recycled one is given; its child views are
        // cached in a holder stored as the view's tag.
        if (convertView == null) {
            viewHolder = new holder();
            convertView = mInflater.inflate(R.layout.item_search, null);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_pinyin = (TextView) convertView.findViewById(R.id.tv_pinyin);
            viewHolder.tv_mean = (TextView) convertView.findViewById(R.id.tv_meaning);
            viewHolder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (holder) convertView.getTag();
        }

        // If the position is outside the list, the view is returned without binding, and a
        // recycled view keeps its old content.
        if (position < this.listObject.size()) {


            if (isModeDelete) {
                viewHolder.img_delete.setVisibility(View.VISIBLE);
            } else {
                viewHolder.img_delete.setVisibility(View.GONE);
            }
            // Defaults to "big". A value other than small, medium or big leaves the appearance
            // from the layout or from the recycled row. The pronunciation line is never restyled.
            String fontSize = SharedPrefs.getPreferenceString(context, "setting_font_size", "big");
            if (fontSize.equalsIgnoreCase("small")) {
                viewHolder.tv_mean
                        .setTextAppearance(context, android.R.style.TextAppearance_DeviceDefault_Small);
                viewHolder.tv_title
                        .setTextAppearance(context, android.R.style.TextAppearance_DeviceDefault_Small);
            } else if (fontSize.equalsIgnoreCase("medium")) {
                viewHolder.tv_mean
                        .setTextAppearance(context, android.R.style.TextAppearance_DeviceDefault_Medium);
                viewHolder.tv_title
                        .setTextAppearance(context, android.R.style.TextAppearance_DeviceDefault_Medium);
            } else if (fontSize.equalsIgnoreCase("big")) {
                viewHolder.tv_mean
                        .setTextAppearance(context, android.R.style.TextAppearance_DeviceDefault_Large);
                viewHolder.tv_title
                        .setTextAppearance(context, android.R.style.TextAppearance_DeviceDefault_Large);
            }
            if (position < this.listObject.size()) {

                SearchObject obj = listObject.get(position);
                // A fixed language uses the adapter's lang and type for every row. The else branch
                // reads both from each entry instead.
                if (lang.length() > 0) { // a fixed search language is set
                    // "cantonese" selects Jyutping; any other value, including the default,
                    // selects pinyin.
                    String soundTypeString = SharedPrefs.getPreferenceString(context, "setting_sound_type",
                            "mandarin");

                    // Thai entry: the Thai word is the title, and the Chinese meanings become the
                    // numbered list.
                    if (lang.equalsIgnoreCase("th")) {
                        viewHolder.tv_title.setText(obj.getThais());
                        String mean = "";
                        if (type.equalsIgnoreCase("chinese_traditional")) {
                            mean = obj.getChinese_traditionals();
                        } else {
                            mean = obj.getChinese_simplifieds();
                        }
                        String pinYjut = "";
                        if (soundTypeString.equalsIgnoreCase("cantonese")) {
                            pinYjut = obj.getJyutping();
                        } else {
                            pinYjut = obj.getPinYin();
                        }
                        // Meanings are split on ",,,". Each part is cut at its first "--", so
                        // "A--x,,,B" gives "1. A 2. B ".
                        String[] meanArrString = mean.split(",,,");

                        String[] pinJyutArrString = null;
                        if (pinYjut != null) {
                            pinJyutArrString = pinYjut.split(",,,");
                        }
                        String txtMeanString = "";
                        String titleString = "";
                        for (int i = 0; i < meanArrString.length; i++) {
                            titleString = meanArrString[i];
                            if (titleString.contains("--")) {
                                titleString = titleString.split("--")[0];
                            }
                            txtMeanString += (i + 1) + ". " + titleString + " ";

                            // A pronunciation is appended only when it has exactly as many ",,,"
                            // parts as the meanings. Meanings "A,,,B" with pinyin "a,,,b" give "1.
                            // A a 2. B b "; a null value or a different count adds none.
                            if (pinJyutArrString != null && pinJyutArrString.length == meanArrString.length) {
                                txtMeanString += pinJyutArrString[i] + " ";
                            }
                        }
                        // A non-empty detail text replaces the built numbered list.
                        if (obj.getDetail() != null && obj.getDetail().length() > 0) {
                            viewHolder.tv_mean.setText(obj.getDetail());
                        } else {
                            viewHolder.tv_mean.setText(txtMeanString);
                        }
                        // Cleared so a recycled row does not keep a pronunciation from its
                        // previous entry.
                        viewHolder.tv_pinyin.setText("");
                    } else {
                        // Chinese entry: Chinese title, Thai meanings
                        String[] meanArrString = obj.getThais().split(",,,");
                        String txtMeanString = "";
                        for (int i = 0; i < meanArrString.length; i++) {
                            txtMeanString += (i + 1) + ". " + meanArrString[i] + " ";
                        }
                        if (obj.getDetail() != null && obj.getDetail().length() > 0) {
                            viewHolder.tv_mean.setText(obj.getDetail());
                        } else {
                            viewHolder.tv_mean.setText(txtMeanString);
                        }
                        String titleString;
                        if (type.equalsIgnoreCase("chinese_traditional")) {
                            titleString = obj.getChinese_traditionals();
                        } else {
                            titleString = obj.getChinese_simplifieds();
                        }
                        // Only the part before the first "--" is shown as the title.
                        if (titleString.contains("--")) {
                            titleString = titleString.split("--")[0];
                        }
                        viewHolder.tv_title.setText(titleString);
                        // The pronunciation line follows the sound-type preference here.
                        viewHolder.tv_pinyin.setText(soundTypeString.equalsIgnoreCase("cantonese") ? obj
                                .getJyutping() : obj.getPinYin());
                    }
                } else {
                    // get all lang in history
                    if (obj.getLang().equalsIgnoreCase("th")) {
                        viewHolder.tv_title.setText(obj.getThais());
                        String mean = "";
                        if (obj.getType().equalsIgnoreCase("chinese_traditional")) {
                            mean = obj.getChinese_traditionals();
                        } else {
                            mean = obj.getChinese_simplifieds();
                        }

                        // In this per-entry branch, no pronunciation is folded into the meaning
                        // list.
                        String[] meanArrString = mean.split(",,,");
                        String txtMeanString = "";
                        String titleString = "";
                        for (int i = 0; i < meanArrString.length; i++) {
                            titleString = meanArrString[i];
                            if (titleString.contains("--")) {
                                titleString = titleString.split("--")[0];
                            }
                            txtMeanString += (i + 1) + ". " + titleString + " ";
                        }
                        if (obj.getDetail() != null && obj.getDetail().length() > 0) {
                            viewHolder.tv_mean.setText(obj.getDetail());
                        } else {
                            viewHolder.tv_mean.setText(txtMeanString);
                        }
                        viewHolder.tv_pinyin.setText("");
                    } else {
                        // Chinese entry: Chinese title, Thai meanings
                        String[] meanArrString = obj.getThais().split(",,,");
                        String txtMeanString = "";
                        for (int i = 0; i < meanArrString.length; i++) {
                            txtMeanString += (i + 1) + ". " + meanArrString[i] + " ";
                        }
                        viewHolder.tv_mean.setText(txtMeanString);

                        if (obj.getDetail() != null && obj.getDetail().length() > 0) {
                            viewHolder.tv_mean.setText(obj.getDetail());
                        } else {
                            viewHolder.tv_mean.setText(txtMeanString);
                        }
                        String titleString = "";
                        if (obj.getType().equalsIgnoreCase("chinese_traditional")) {
                            titleString = obj.getChinese_traditionals();
                        } else {
                            titleString = obj.getChinese_simplifieds();
                        }

                        if (titleString.contains("--")) {
                            titleString = titleString.split("--")[0];
                        }
                        viewHolder.tv_title.setText(titleString);
                        // This branch shows pinyin whatever the sound-type preference is.
                        viewHolder.tv_pinyin.setText(obj.getPinYin());
                    }
                }
                // Listeners are set again on each bind, so they capture this bind's position in
                // place of the one the recycled view had before.
                viewHolder.img_delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Confirmation dialog with title, confirm and cancel labels, no extra data
                        // and request code 200; the result comes back through onConfirmDialog.
                        UtilAlertDialog.showConfirmDialog(context, new AlertDialogListener() {
                                @Override
                                public void onConfirmDialog(int requestCode, int resultCode) {
                                // Only RESULT_OK deletes. Any other result leaves both the
                                // list and stored history untouched.
                                if (resultCode == UtilAlertDialog.RESULT_OK) {
                                        SearchObject object = listObject.get(position);
                                        // The row is removed from the shared list first, and
                                        // notifyDataSetChanged redraws the list without it.
                                        listObject.remove(position);
                                        notifyDataSetChanged();
                                    // Reads the maximum history length, defaulting to 15, and
                                    // re-reads the stored history instead of using a copy.
                                    int sizeHistory = SharedPrefs.getPreferenceInt(context,
                                            "setting_history_size", 15);
                                    String[] historyIdArr = SharedPrefs.getPreferenceString(context,
                                            "history", "")
                                            .split("###");
                                    // Copied into an ArrayList because the Arrays.asList list is
                                    // fixed-size and remove would throw. Entries are stored oldest
                                    // first, so with "a###b###c" and row 0 tapped, index 3-1-0=2
                                    // ("c") is removed. This needs list rows and stored entries to
                                    // line up one to one.
                                    ArrayList<String> hList = new ArrayList<String>(Arrays.asList(historyIdArr));
                                    StringBuilder hisBuilder = new StringBuilder();
                                    // the list shows history newest first
                                    hList.remove(hList.size() - 1 - position);
                                    // Only the newest sizeHistory entries are kept: with 17 left
                                    // and a limit of 15, i starts at 2, so entries 2 to 16 are
                                    // written.
                                    int i = 0;
                                    if (hList.size() > sizeHistory) {
                                        i = hList.size() - sizeHistory;
                                    }
                                    // The separator goes before each kept entry except the first,
                                    // so "b" and "c" are joined as "b###c".
                                    int start = i;
                                    for (; i < hList.size(); i++) {
                                        if (i > start) {
                                            hisBuilder.append("###");
                                        }
                                        hisBuilder.append(hList.get(i));
                                    }
                                    // With no entries left, an empty string is stored.
                                    SharedPrefs.setPreference(context, "history",
                                            hisBuilder.toString());

                                }
                            }
                        }, context.getString(R.string.delete_history),
                                context.getString(R.string.btn_delete_history),
                                    context.getString(R.string.btn_cancel_delete_history), null,
                                    200);

                    }
                });
                // The adapter's lang and type, when set, override the entry's own. The text passed
                // along is whatever tv_meaning shows, either the detail text or the numbered list.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchObject obj = listObject.get(position);
                        String l = "";
                        if (lang.length() > 0) {
                            l = lang;
                        } else {
                            l = obj.getLang();
                        }
                        String t = type;
                        if (t.length() <= 0) {
                            t = obj.getType();
                        }
                        ((TabsFragmentActivity) context).updateTab(tabTag + "detail", getPlaceHolder(tabTag), obj,
                                l, t,
                                true, ((TextView) v.findViewById(R.id.tv_meaning)).getText().toString());
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Caches the row's child views so a recycled row needs no findViewById lookups.
     */
    public static class holder {
        TextView tv_title;
        TextView tv_pinyin;
        TextView tv_mean;
        ImageView img_delete;
    }

    /**
     * "search" maps to tab1 and "history" to tab2, ignoring case; any other tag gives 0.
     */
    public int getPlaceHolder(String tabTag) {
        int idHolder = 0;
        if (tabTag.equalsIgnoreCase("search"))
            idHolder = R.id.tab1;
        else if (tabTag.equalsIgnoreCase("history"))
            idHolder = R.id.tab2;
        return idHolder;
    }

    /**
     * An empty value switches back to per-entry languages; the change shows only once rows are
     * bound again.
     */
    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Clears the caller's list as well, since it is shared, and does not call notifyDataSetChanged
     * itself.
     */
    public void clearAll() {
        listObject.clear();
    }

}
