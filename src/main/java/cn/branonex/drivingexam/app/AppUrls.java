package cn.branonex.drivingexam.app;

/** Web pages of the maker's services that the app opens. */
public class AppUrls {

    /** The exchange mall, where points buy goods; the user's ac_token is added to it. */
    public static final String EXCHANGE_MALL = "http://mall.example/exchange";
}
