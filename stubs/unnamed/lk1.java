// Stand-in for media3's ExtractorOutput (renamed): track is s(...), endTracks h(), seekMap u(...).
package unnamed;

public interface lk1 {
    z51 s(int id, int type);

    void h();

    void u(ww0 seekMap);
}
