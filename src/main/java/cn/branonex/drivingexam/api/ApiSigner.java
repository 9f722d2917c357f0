/*
 * Holds one global, writable setting that any code may read or change.
 */
package cn.branonex.drivingexam.api;

/** Which of the maker's servers the app was built for: 1 the live one, 2 the test one. */
public class ApiSigner {

    public static int sEnvironment = 1;
}
