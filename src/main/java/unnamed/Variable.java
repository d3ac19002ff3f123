/*
 * Wraps one value in a volatile field that the constructor sets and getValue reads; toString shows
 * it as Variable{value=...}.
 */
package unnamed;

public final class Variable<T> {

    protected volatile T value;

    public Variable(T value) {
        this.value = value;
    }

    public final T getValue() {
        return this.value;
    }

    @Override
    public final String toString() {
        return "Variable{" +
                "value=" + value +
                '}';
    }

}
