// Stand-in for media3's Player as analytics listeners receive it (renamed PlayerHandle).
package unnamed;

public interface PlayerHandle {
}
