/*
 * Plain mutable holder pairing a word with its position and an active flag.
 */
package galvivo.dp.ua.sonnik.free.viethoa.models;

public class AlphabetItem {
    public String word;
    public int position;
    public boolean isActive;

    /**
     * Arguments come position first, then word, unlike the field order.
     */
    public AlphabetItem(int pos, String wrd, boolean act) {
        position = pos;
        word = wrd;
        isActive = act;
    }
}
