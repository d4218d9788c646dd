package cn.pelleto.app.event;

/**
 * An EventBus event: a text on a numbered channel.
 */
public class EventCenter {

    private int channel;
    private String text;

    public EventCenter(int channel, String text) {
        this.channel = channel;
        this.text = text;
    }

    public int getChannel() {
        return channel;
    }

    public String getText() {
        return text;
    }
}
