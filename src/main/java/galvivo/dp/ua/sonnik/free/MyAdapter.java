/*
 * Binds a list of Sonnik entries into cards, with getKniga as the title and getSon as the body,
 * and passes each card's button press on to an OnClick callback. The constructor fixes a language
 * code from settings once. onBindViewHolder uses that code on every bind to choose between two
 * font sets from GeneralUtils. Views are inflated from one layout and wrapped only in the inner
 * ViewHolder, which is why binding can cast the holder.
 */
package galvivo.dp.ua.sonnik.free;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<Sonnik> words;
    Context context;
    String code;
    OnClick onClick;
    public MyAdapter(List<Sonnik> items, Context context,OnClick onClick){
        this.words = items;
        this.context = context;
        this.onClick = onClick;
        // The code is fixed here from the language index: 0 gives "en", 1 gives "ru" and any
        // other value gives the device language. A later settings change needs a new adapter.
        switch (SonApplication.settings.getLanguageIndex()) {
            case 0:
                code = "en";
                break;
            case 1:
                code = "ru";
                break;

            default:
                code = Locale.getDefault().getLanguage();
                break;
        }

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.li, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolder myHolder = (ViewHolder) holder;
        final Sonnik sonnik = words.get(position);


        // With index 1 the code "ru" selects tur.ttf and ab.ttf, and with index 0 the code "en"
        // falls through to nor.ttf and cour.ttf. For any other index the device language decides,
        // matched with contains.
        if (code.contains("ru") || code.contains("uk") || code.contains("kk") || code.contains("be")||code.contains("uz")||code.contains("tk")) {
            myHolder.vTitle.setTypeface(GeneralUtils.getTypeface("tur.ttf",context));
            myHolder.text.setTypeface(GeneralUtils.getTypeface("ab.ttf",context));
            myHolder.button.setTypeface(GeneralUtils.getTypeface("tur.ttf",context));
        } else {
            myHolder.vTitle.setTypeface(GeneralUtils.getTypeface("nor.ttf", context));
            myHolder.text.setTypeface(GeneralUtils.getTypeface("cour.ttf",context));
            myHolder.button.setTypeface(GeneralUtils.getTypeface("nor.ttf",context));

        }
        myHolder.text.setText(sonnik.getSon());
        myHolder.vTitle.setText(sonnik.getKniga());

        // A new listener is set on each bind and captures this position's entry, so a recycled
        // view reports the entry it now shows. A null callback makes the press do nothing.
        myHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null){
                    onClick.onClick(sonnik);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return words.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView vTitle;
        protected TextView text;
        protected Button button;
        public ViewHolder(View v) {
            super(v);
            vTitle = v.findViewById(R.id.tvTitle);
            text = v.findViewById(R.id.tvText);
            button = v.findViewById(R.id.share);
        }
    }

    /**
     * Receives the whole Sonnik entry whose button was pressed.
     */
    public interface OnClick{
        void onClick(Sonnik sonnik);
    }
}
