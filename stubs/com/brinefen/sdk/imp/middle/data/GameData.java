// Stand-in for the game SDK's role/game data: the real SDK and its servers can't be had here.
package com.brinefen.sdk.imp.middle.data;

/**
 * Only stores role and server values set one by one, with no getters, so toString is the only way
 * they are read back.
 */
public class GameData {

    private String roleId;
    private String roleName;
    private int roleLevel;
    private long roleCreateTime;
    private String serverId;
    private String serverName;
    private int battlePoint;
    private int vipLevel;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setBattlePoint(int battlePoint) {
        this.battlePoint = battlePoint;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    @Override
    public String toString() {
        return "GameData{roleId=" + roleId
                + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel
                + ", roleCreateTime=" + roleCreateTime
                + ", serverId=" + serverId
                + ", serverName=" + serverName
                + ", battlePoint=" + battlePoint
                + ", vipLevel=" + vipLevel
                + "}";
    }
}
