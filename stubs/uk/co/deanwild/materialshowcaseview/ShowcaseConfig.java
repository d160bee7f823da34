/*
 * Stand-in for the showcase library's ShowcaseConfig (not served here): the settings a
 * MaterialShowcaseSequence shows its items with; only the delay before each item is used.
 */
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
    private long delay = 0;

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getDelay() {
        return delay;
    }
}
