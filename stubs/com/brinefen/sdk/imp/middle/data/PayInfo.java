// Stand-in for the game SDK's payment order data: the real SDK and its servers can't be had here.
package com.brinefen.sdk.imp.middle.data;

/**
 * Only stores order, product, role and server values set one by one; nothing reads them back
 * except toString, which YoFiSDK.pay writes to the log.
 */
public class PayInfo {

    private String cpOrderId;
    private String amount;
    private String productId;
    private String productName;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String extraParam;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    @Override
    public String toString() {
        return "PayInfo{cpOrderId=" + cpOrderId
                + ", amount=" + amount
                + ", productId=" + productId
                + ", productName=" + productName
                + ", serverId=" + serverId
                + ", serverName=" + serverName
                + ", roleId=" + roleId
                + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel
                + ", extraParam=" + extraParam
                + "}";
    }
}
