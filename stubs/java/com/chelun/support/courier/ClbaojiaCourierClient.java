// Stand-in for the maker's car-price module's client interface
// (com.chelun.support.courier.ClbaojiaCourierClient), which can't be had.
package com.chelun.support.courier;

public interface ClbaojiaCourierClient {
    /** The fragment class that lists car types; it takes the int argument "extra_type". */
    Class<?> getFragmentCarTypeListClass();
}
