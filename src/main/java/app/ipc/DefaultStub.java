/*
 * Subclass of r.e_2 whose only constructor passes 0 to the superclass.
 */
package app.ipc;

public final class DefaultStub extends r.e_2 {
    protected DefaultStub() {
        super(0);
    }
}
