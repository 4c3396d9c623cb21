/*
 * Lists plain strings in a RecyclerView, passes a tapped string to the OnClick listener, and gives
 * RecyclerViewFastScroller's bubble the first letter of each row. The font depends on a language
 * code fixed in the constructor from the stored language index, so a later language change only
 * takes effect in a new adapter.
 */
package galvivo.dp.ua.sonnik.free;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import galvivo.dp.ua.sonnik.free.viethoa.RecyclerViewFastScroller;

public class SonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements RecyclerViewFastScroller.BubbleTextGetter {
    Context context;
    List<String> words;
    OnClick onClick;
    String code;

    public interface OnClick {
        void onClick(String word);
    }

    public SonAdapter(List<String> words, Context context, OnClick onClick) {
        this.words = words;
        this.context = context;
        this.onClick = onClick;
        // Index 0 maps to en and 1 to ru; -1 (no choice) or any other index falls back to the
        // device language.
        switch (SonApplication.settings.getLanguageIndex()){
            case 0:
                code = "en";
                break;
            case 1:
                code ="ru";
                break;
            default:
                code = Locale.getDefault().getLanguage();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.son_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder myHolder = (ViewHolder) holder;
        final String word = words.get(position);

        // Codes that contain one of the listed codes use ab.ttf, and all others use nor.ttf.
        if (code.contains("ru") || code.contains("uk") || code.contains("kk") || code.contains("be")
                || code.contains("uz") || code.contains("tk")) {
            myHolder.vTitle.setTypeface(GeneralUtils.getTypeface("ab.ttf", context));
        } else {
            myHolder.vTitle.setTypeface(GeneralUtils.getTypeface("nor.ttf", context));
        }

        myHolder.vTitle.setText(word);
        myHolder.vTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null listener is allowed; taps are then ignored.
                if (onClick != null)
                    onClick.onClick(word);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView vTitle;

        public ViewHolder(View v) {
            super(v);
            vTitle = v.findViewById(R.id.tvTitle);
        }
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    public void setArray(List<String> words) {
        this.words = words;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // Returns null for positions outside the list and for null or empty strings; otherwise
        // returns the first character, so Apple gives A.
        if (pos < 0 || pos >= words.size())
            return null;

        String name = words.get(pos);
        if (name == null || name.length() < 1)
            return null;
        return words.get(pos).substring(0, 1);
    }
}
