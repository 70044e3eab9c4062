// Stand-in for the Flutter engine part holding its FlutterJNI (renamed ChannelHolder).
package unnamed;

public class ChannelHolder {
    public Object jni;
}
