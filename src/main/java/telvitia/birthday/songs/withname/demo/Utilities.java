/*
 * Stateless conversions for a media seek bar. A position in milliseconds becomes clock text or a
 * percentage, and a percentage becomes a position again.
 */
package telvitia.birthday.songs.withname.demo;

public class Utilities {

    /**
     * Hours appear only when nonzero and only seconds are zero-padded: 65000 ms gives "1:05" and
     * 3725000 ms gives "1:2:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString;
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        // This takes the remainder after whole hours and then counts whole minutes: 3725000 %
        // 3600000 is 125000, and 125000 / 60000 is 2.
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60)) / 1000);
        if (hours > 0) {
            finalTimerString = hours + ":";
        }
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }
        return finalTimerString + minutes + ":" + secondsString;
    }

    /**
     * The share of totalDuration that currentDuration has played, in percent (0 to 100).
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        // Dividing as double avoids integer truncation. With 0 / 0 the result is NaN, and the int
        // cast turns NaN into 0.
        return (int) ((double) currentDuration / totalDuration * 100);
    }

    /**
     * The position in milliseconds that progress percent of totalDuration milliseconds stands for.
     */
    public int progressToTimer(int progress, int totalDuration) {
        // Widening to long before the multiply stops it overflowing: 50 * 2000000000 is 1e11, and
        // 1e11 / 100 gives 1000000000, which fits in an int again.
        return (int) ((long) progress * totalDuration / 100);
    }
}
