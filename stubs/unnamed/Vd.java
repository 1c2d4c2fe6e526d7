// Stand-in for the minified player library's volume event.
package unnamed;

public class Vd implements fe.Event {

    private final float volume;

    public Vd(float volume) {
        this.volume = volume;
    }

    @Override
    public void invoke(Sq listener) {
        listener.onVolumeChanged(volume);
    }
}
