/*
 * Holds a kniga and son string pair set by the constructor; Son shares both.
 */
package galvivo.dp.ua.sonnik.free;

public class Sonnik {
    String kniga;
    String son;

    public Sonnik(String kniga, String son){
        this.kniga = kniga;
        this.son = son;
    }

    public String getKniga() {
        return kniga;
    }

    public String getSon() {
        return son;
    }
}
