/*
 * Copies value and flag from a ResultSource into final fields at construction.
 */
package unnamed;

public final class ResultHolder {
    public final ResultValue value;
    public final Boolean flag;

    public ResultHolder(ResultSource source) {
        this.value = source.value;
        this.flag = source.flag;
    }
}
