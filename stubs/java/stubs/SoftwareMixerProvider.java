/*
 * Supplies one shared software mixer, built by reflection and opened on a silent proxy output
 * line, whose clips are wrapped so their listeners get STOP once playback runs out.
 */
package stubs;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stands in for the phone's sound device. These machines have no sound card, so MicroEmulator's
 * audio player finds no Clip line. This provider hands out the JDK's software mixer
 * (com.sun.media.sound.SoftMixingMixer, made by reflection: run with
 * --add-opens java.desktop/com.sun.media.sound=ALL-UNNAMED). The mixer plays into a silent output
 * line at real-time pace, and its clips report STOP when their data has played out, as a device's
 * clips do (the software clip only goes quiet), so the player's end of media arrives.
 * Declared in META-INF/services/javax.sound.sampled.spi.MixerProvider.
 */
public class SoftwareMixerProvider extends MixerProvider {
    private static Mixer mixer;
    private static Mixer.Info info;

    private static synchronized Mixer mixer() {
        if (mixer == null) {
            try {
                Constructor<?> c = Class.forName("com.sun.media.sound.SoftMixingMixer").getDeclaredConstructor();
                c.setAccessible(true);
                Mixer soft = (Mixer) c.newInstance();
                soft.getClass().getMethod("open", SourceDataLine.class).invoke(soft, silentLine(new AudioFormat(22050, 16, 2, true, false)));
                info = soft.getMixerInfo();
                mixer = (Mixer) wrap(Mixer.class, soft, new Handler(soft) {
                    Object after(Method m, Object result) {
                        return result instanceof Clip ? wrap(Clip.class, result, new ClipHandler((Clip) result)) : result;
                    }
                });
            } catch (Exception e) {
                throw new IllegalStateException("software mixer unavailable: " + e, e);
            }
        }
        return mixer;
    }

    public Mixer.Info[] getMixerInfo() {
        mixer();
        return new Mixer.Info[] { info };
    }

    public Mixer getMixer(Mixer.Info wanted) {
        Mixer m = mixer();
        if (wanted == null || wanted.equals(info))
            return m;
        throw new IllegalArgumentException("not this provider's mixer: " + wanted);
    }

    static Object wrap(Class<?> type, Object target, InvocationHandler h) {
        return Proxy.newProxyInstance(SoftwareMixerProvider.class.getClassLoader(), new Class<?>[] { type }, h);
    }

    /** Forwards every call to the wrapped line. */
    static class Handler implements InvocationHandler {
        final Object target;

        Handler(Object target) {
            this.target = target;
        }

        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
            try {
                return after(m, m.invoke(target, args));
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }

        Object after(Method m, Object result) {
            return result;
        }
    }

    /** Sends STOP to the clip's listeners when the clip ends by itself. */
    static class ClipHandler extends Handler {
        private final List<LineListener> listeners = new CopyOnWriteArrayList<LineListener>();
        private volatile boolean stopped;

        ClipHandler(Clip clip) {
            super(clip);
        }

        public Object invoke(final Object proxy, Method m, Object[] args) throws Throwable {
            String name = m.getName();
            if (name.equals("addLineListener"))
                listeners.add((LineListener) args[0]);
            else if (name.equals("removeLineListener"))
                listeners.remove(args[0]);
            else if (name.equals("stop") || name.equals("close"))
                stopped = true;
            Object result = super.invoke(proxy, m, args);
            if (name.equals("start")) {
                stopped = false;
                final Clip clip = (Clip) target;
                Thread watch = new Thread("clip end") {
                    public void run() {
                        try {
                            do {
                                Thread.sleep(20);
                            } while (clip.isRunning());
                        } catch (InterruptedException e) {
                            return;
                        }
                        if (stopped)
                            return;
                        LineEvent end = new LineEvent((Clip) proxy, LineEvent.Type.STOP, clip.getLongFramePosition());
                        for (LineListener l : listeners)
                            l.update(end);
                    }
                };
                watch.setDaemon(true);
                watch.start();
            }
            return result;
        }
    }

    /** An output line that drops what it is given, taking as long as playing it would. */
    static SourceDataLine silentLine(final AudioFormat format) {
        return (SourceDataLine) wrap(SourceDataLine.class, null, new InvocationHandler() {
            boolean open, active;
            int bufferSize = 4096;
            long due;

            public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                String name = m.getName();
                if (name.equals("getFormat"))
                    return format;
                if (name.equals("open")) {
                    open = true;
                    // Only the buffer size of a two-argument open is kept and the format argument
                    // is ignored, so getFormat keeps giving the 22050 Hz stereo format fixed at
                    // creation, unlike a real SourceDataLine, which takes the format passed to
                    // open.
                    if (args != null && args.length == 2)
                        bufferSize = (Integer) args[1];
                } else if (name.equals("close"))
                    open = false;
                else if (name.equals("start"))
                    active = true;
                else if (name.equals("stop"))
                    active = false;
                else if (name.equals("isOpen"))
                    return open;
                else if (name.equals("isActive") || name.equals("isRunning"))
                    return active;
                else if (name.equals("getBufferSize") || name.equals("available"))
                    return bufferSize;
                else if (name.equals("write")) {
                    // Unlike a real line, available always reports the whole buffer as free, and
                    // write ignores the data and offset. It only sleeps for the playing time: 4096
                    // bytes of 4-byte frames are 1024 frames, about 46 ms at 22050 Hz.
                    int len = (Integer) args[2];
                    long now = System.nanoTime();
                    due = Math.max(due, now) + (long) (len / format.getFrameSize() * 1e9 / format.getFrameRate());
                    if (due > now)
                        Thread.sleep((due - now) / 1000000L, (int) ((due - now) % 1000000L));
                    return len;
                } else if (name.equals("hashCode"))
                    return System.identityHashCode(proxy);
                else if (name.equals("equals"))
                    return proxy == args[0];
                else if (name.equals("toString"))
                    return "silent line " + format;
                // Other calls, such as drain or flush, do nothing, and calls that return a value
                // give false, zero or null.
                Class<?> r = m.getReturnType();
                if (r == boolean.class)
                    return Boolean.FALSE;
                if (r == int.class)
                    return 0;
                if (r == long.class)
                    return 0L;
                if (r == float.class)
                    return 0f;
                return null;
            }
        });
    }
}
