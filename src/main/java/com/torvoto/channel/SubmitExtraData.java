/*
 * Exposes a Lua-callable function that reads seventeen positional arguments about a player role
 * and its server. It packs them into a ReloInfoData and passes that, with a call type and event
 * name, to GameClientApi.setEvent on the UI thread. Role fields are set only when the role id is
 * not -1, and server fields only when the zone id is not -1, so a caller passes -1 to leave one
 * group empty. If any argument fails to parse, the exception is caught and no event is sent.
 */
package com.torvoto.channel;

import android.util.Log;

import com.a.q.aq.GameClientApi;
import com.a.q.aq.domain.ReloInfoData;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.Constants;

public class SubmitExtraData implements NamedJavaFunction {
    @Override
    public String getName() {
        // Lua scripts call this Java function by this name.
        return "newSubmitExtraData";
    }

    @Override
    public int invoke(LuaState luaState) {
        try {
            final int callType = luaState.toInteger(1);
            final String eventName = luaState.toString(2);


		    final String  roleId = luaState.toString(3);
		    final String  roleName = luaState.toString(4);
		    final String  roleCTimeStr = luaState.toString(5);
		    final String  zoneId = luaState.toString(6);
		    final String  zoneName = luaState.toString(7);
		    final String  serverId = luaState.toString(8);
		    final String  serverName = luaState.toString(9);
		    final int vip = luaState.toInteger(10);
		    final int remainingSum = luaState.toInteger(11);
		    final String  roleLevel = luaState.toString(12);
		    // Power arrives as a string and is parsed to long here. A non-numeric value throws,
		    // and the catch below skips the whole report.
		    final long power = Long.parseLong(luaState.toString(13));
		    final int partyId = luaState.toInteger(14);
		    final String partyName = luaState.toString(15);
		    final String gender = luaState.toString(16);
		    final String sdk_serverId = luaState.toString(17);

		    final long roleCTime = Long.parseLong(roleCTimeStr);
		    long longRoleId = Long.parseLong(roleId);
		    // The server group is gated on the zone id, not the server id. A zoneId of "-1" leaves
		    // every server field unset, even when serverId holds a value.
		    long longServerId = Long.parseLong(zoneId);


				
		    final ReloInfoData reloInfoData = new ReloInfoData();
			if ( longRoleId != -1)
			{
			  reloInfoData.setRoleID(roleId);
			  reloInfoData.setRoleName(roleName);
			  reloInfoData.setRoleCTime(roleCTime);
			  reloInfoData.setVip(vip);
			  reloInfoData.setRemainingSum(remainingSum);
			  reloInfoData.setRoleLevel(roleLevel);
			  reloInfoData.setPower(power);
			  reloInfoData.setPartyid(partyId);
			  reloInfoData.setPartyname(partyName);
			  reloInfoData.setGender(gender);
			}
		
			if ( longServerId != -1)
			{
			  reloInfoData.setZoneId(zoneId);
			  reloInfoData.setZoneName(zoneName);
			  reloInfoData.setServerID(serverId);
			  reloInfoData.setServerName(serverName);
			  reloInfoData.setOriginalServerId(sdk_serverId);
			  reloInfoData.setOriginalZoneId(sdk_serverId);
			}
		 
    
            Log.i(Constants.TAG, "__________j:s before 1 callType: " + callType);
            // The SDK call is posted to the Corona activity's UI thread, so invoke returns before
            // the event is sent. The values used inside run must be final because the anonymous
            // Runnable captures them.
            CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

                    Log.i(Constants.TAG, "__________j:s before 2 callType: " + callType);
                    GameClientApi.getInstance().setEvent(callType, eventName, reloInfoData); //上报事件
                    Log.i(Constants.TAG, "__________j:s after callType: " + callType);

			}});
        }catch (Exception e){
            e.printStackTrace();
        }
        // Lua gets zero return values on every path, including failure.
        return 0;
    }
}
