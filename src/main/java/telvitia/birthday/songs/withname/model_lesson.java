/*
 * Plain data holder for one list row. song1 and song2 can be set but have no getters here, and a
 * resource id that was never set stays 0.
 */
package telvitia.birthday.songs.withname;

/**
 * One song row: title is the shown name and des the song's address or file path. song1 and song2
 * are the raw resources of a bundled song's two parts.
 */
public class model_lesson {
    private String title, des;
    private int song1, song2;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setSong1(int song1) {
        this.song1 = song1;
    }

    public void setSong2(int song2) {
        this.song2 = song2;
    }
}
