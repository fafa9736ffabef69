/*
 * Holds the server's login reply: account name and token, game name, a game id and game token, and
 * an H5SpeedConfig. A String payload is kept in ResultWrapper's data field.
 */
package com.lanritra.basicprj.bean.response;

import com.norlatro.layout.bean.response.ResultWrapper;
import com.raldanor.juhe.bean.H5SpeedConfig;

/****************************************************
 * 类描 述：服务器返回的登录实体对象
 ****************************************************/
public class LoginResponse extends ResultWrapper<String> {

    /**
     * username and token are plain Strings with no checks and stay null until set.
     */
    private String username;    //账号
    private String token;       //token
    /**
     * gameId19196, data, gamename and gameToken have no checks, and each stays null until set.
     * data is the String data field of ResultWrapper (one JSON field for Gson).
     */
    private String gameId19196;
    private String gamename;
    private String gameToken;
    /**
     * Null until setH5SpeedConfig is called; nothing here builds a default.
     */
    private H5SpeedConfig h5SpeedConfig;

    public String getGameId19196() {
        return gameId19196;
    }

    public String getGameToken() {
        return gameToken;
    }

    public String getGamename() {
        return gamename;
    }

    public H5SpeedConfig getH5SpeedConfig() {
        return h5SpeedConfig;
    }

    public void setH5SpeedConfig(H5SpeedConfig h5SpeedConfig) {
        this.h5SpeedConfig = h5SpeedConfig;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public void setGameId19196(String gameId19196) {
        this.gameId19196 = gameId19196;
    }

    public void setGameToken(String gameToken) {
        this.gameToken = gameToken;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    /**
     * Both this method and setData pass straight through to ResultWrapper. The payload therefore
     * lives only in the superclass field, and overriding them adds no extra state.
     */
    public String getData() {
        return super.getData();
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setData(String data) {
        super.setData(data);
    }
}
