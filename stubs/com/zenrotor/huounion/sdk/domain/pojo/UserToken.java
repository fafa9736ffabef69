/*
 * Stand-in for the channel vendor's sign-in and billing SDK (com.zenrotor.huounion.sdk), not served by
 * any registry. Plain behaviour: the player agrees to the privacy prompt, init succeeds, login signs
 * in the stand-in's own account, and pay always answers unpaid (a failure), never paid. Every answer
 * comes through the IHuoUnionSDKCallback given to init, on the main thread.
 */
package com.zenrotor.huounion.sdk.domain.pojo;

/** A signed-in account: its member id and a token for the game's server. */
public class UserToken {
    public String cp_mem_id;
    public String cp_user_token;

    @Override
    public String toString() {
        return "UserToken{cp_mem_id='" + cp_mem_id + "', cp_user_token='" + cp_user_token + "'}";
    }
}
