package fr.alvitec.platform;

/**
 * Observer to be applied on the several elements of a collection.
 *
 * @param <S>
 */
public interface Function<S> {
	/**
	 * Function to be applied on an element.
	 *
	 * @param s
	 *            the element
	 */
	void fun(S s);
}
