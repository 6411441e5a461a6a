/*
 * Callback type with one method that takes an int adapter position.
 */
package fraud.finder.in.Interface;

public interface Deleteitemposition {
    void deleteitem(int adapterPosition);
}
