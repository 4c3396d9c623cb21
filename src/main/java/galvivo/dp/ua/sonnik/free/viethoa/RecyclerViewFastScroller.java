/*
 * Builds two children in code: the bubble TextView as child 0 and a vertical column of letter
 * views as child 1. setRecyclerView must run before any tap or scroll, because both paths cast the
 * list's layout manager to LinearLayoutManager, and the scroll path also casts the adapter to
 * BubbleTextGetter. setUpAlphabet keeps letter view i in step with alphabet item i, and setActive
 * relies on that to color the right view.
 */
package galvivo.dp.ua.sonnik.free.viethoa;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import galvivo.dp.ua.sonnik.free.viethoa.models.AlphabetItem;

/**
 * A column of letters beside a list: tapping a letter scrolls the list to that letter's first
 * position, and as the list scrolls a bubble shows the adapter's text for the first visible row,
 * with the matching letter marked active.
 */
public class RecyclerViewFastScroller extends LinearLayout {
    /**
     * Background of the letter marked active; setActive gives every other letter a transparent
     * background.
     */
    private static final int ACTIVE_COLOR = Color.rgb(255, 193, 7);

    /**
     * The attached list's adapter must implement this; a null result hides the bubble.
     */
    public interface BubbleTextGetter {
        String getTextToShowInBubble(int pos);
    }

    private final TextView bubble;
    private final LinearLayout letters;
    private RecyclerView recyclerView;
    private ArrayList<AlphabetItem> alphabet = new ArrayList<>();

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        bubble = new TextView(context);
        bubble.setTextSize(32);
        bubble.setTextColor(Color.WHITE);
        bubble.setBackgroundColor(Color.rgb(63, 81, 181));
        bubble.setGravity(Gravity.CENTER);
        bubble.setVisibility(INVISIBLE);
        addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        letters = new LinearLayout(context);
        letters.setOrientation(VERTICAL);
        addView(letters, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Every scroll refreshes the bubble and the active letter, including a scroll started by a
     * letter tap.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                showBubble();
            }
        });
    }

    public void setUpAlphabet(ArrayList<AlphabetItem> items) {
        alphabet = items;
        // Old letter views are dropped so that child indexes match the new list again.
        letters.removeAllViews();
        for (final AlphabetItem item : items) {
            TextView letter = new TextView(getContext());
            letter.setText(item.word);
            letter.setGravity(Gravity.CENTER);
            letter.setPadding(12, 0, 12, 0);
            // Brings item.position to the top edge, so position 8 becomes the first visible row,
            // then marks the letter without waiting for the scroll callback.
            letter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .scrollToPositionWithOffset(item.position, 0);
                    setActive(item);
                }
            });
            // Zero height with weight 1 shares the column's height equally among the letters.
            letters.addView(letter, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f));
        }
    }

    private void showBubble() {
        // Can be NO_POSITION (-1) when no row is shown, and that value is passed to the adapter
        // unchanged.
        int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        String text = ((BubbleTextGetter) recyclerView.getAdapter()).getTextToShowInBubble(first);
        bubble.setText(text);
        bubble.setVisibility(text == null ? INVISIBLE : VISIBLE);
        // The text must equal a letter exactly, so case matters; when nothing matches, the letter
        // marked before stays marked.
        for (AlphabetItem item : alphabet) {
            if (item.word.equals(text)) {
                setActive(item);
            }
        }
    }

    private void setActive(AlphabetItem active) {
        // Items are compared by identity, so only an item from the current alphabet list can
        // become active, and every other item is cleared.
        for (int i = 0; i < alphabet.size(); i++) {
            AlphabetItem item = alphabet.get(i);
            item.isActive = item == active;
            letters.getChildAt(i).setBackgroundColor(item.isActive ? ACTIVE_COLOR : Color.TRANSPARENT);
        }
    }
}
