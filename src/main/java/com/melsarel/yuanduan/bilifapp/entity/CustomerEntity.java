/*
 * Holds one customer record of 25 values, all set at once by the only constructor and each
 * readable and writable through a getter and setter. Money amounts, totals and several counts are
 * kept as Strings, while the VIP level, one task value, two counts, Attribute and the unread
 * notice number are ints. No method checks or converts any value, so whatever the caller passes is
 * stored and returned unchanged.
 */
package com.melsarel.yuanduan.bilifapp.entity;

public class CustomerEntity {

    private String StoredID;
    private String UserID;
    private String NickName;
    private String Phone;
    private String PhotoUrl;
    /**
     * Balance, BalanceFreeze, Integral and SumCashAmount are Strings, so any arithmetic on them
     * must parse them first, and that parse can fail on an empty or non-numeric value.
     */
    private String Balance;
    private String BalanceFreeze;
    private String Integral;
    private String ClientNumber;
    private int VIPLevel;
    private String VIPLevelName;
    /**
     * Task01 and Task02 are Strings but Task03 is an int, so the three cannot be handled the same
     * way.
     */
    private String Task01;
    private String Task02;
    private int Task03;
    private String SumCashAmount;
    /**
     * ShipmentCount and ReceivingCount are ints, while UserOrderCount, SaleUserCount,
     * SaleOrderCount and GoodsCount just below are Strings.
     */
    private int ShipmentCount;
    private int ReceivingCount;
    private String UserOrderCount;
    private String SaleUserCount;
    private String SaleOrderCount;
    private String ProfitSum;
    private String GoodsCount;
    private String GoodsSum;
    private int Attribute;
    private int NoticeUnreadNumber;

    /**
     * Arguments are positional, and 19 of the 25 are Strings, so swapping two String arguments
     * still compiles and silently stores values in the wrong fields; the parameter order matches
     * the field declaration order above.
     */
    public CustomerEntity(String storedID, String userID, String nickName, String phone, String photoUrl,
                          String balance, String balanceFreeze, String integral, String clientNumber,
                          int VIPLevel, String VIPLevelName, String task01, String task02, int task03,
                          String sumCashAmount, int shipmentCount, int receivingCount, String userOrderCount,
                          String saleUserCount, String saleOrderCount, String profitSum, String goodsCount,
                          String goodsSum, int attribute, int noticeUnreadNumber) {
        StoredID = storedID;
        UserID = userID;
        NickName = nickName;
        Phone = phone;
        PhotoUrl = photoUrl;
        Balance = balance;
        BalanceFreeze = balanceFreeze;
        Integral = integral;
        ClientNumber = clientNumber;
        // These two parameters share the fields' names, so this is required; without it each would
        // assign to itself and leave the field at 0 or null.
        this.VIPLevel = VIPLevel;
        this.VIPLevelName = VIPLevelName;
        Task01 = task01;
        Task02 = task02;
        Task03 = task03;
        SumCashAmount = sumCashAmount;
        ShipmentCount = shipmentCount;
        ReceivingCount = receivingCount;
        UserOrderCount = userOrderCount;
        SaleUserCount = saleUserCount;
        SaleOrderCount = saleOrderCount;
        ProfitSum = profitSum;
        GoodsCount = goodsCount;
        GoodsSum = goodsSum;
        Attribute = attribute;
        NoticeUnreadNumber = noticeUnreadNumber;
    }

    public int getNoticeUnreadNumber() {
        return NoticeUnreadNumber;
    }

    public void setNoticeUnreadNumber(int noticeUnreadNumber) {
        NoticeUnreadNumber = noticeUnreadNumber;
    }

    public int getAttribute() {
        return Attribute;
    }

    public void setAttribute(int attribute) {
        Attribute = attribute;
    }

    public String getVIPLevelName() {
        return VIPLevelName;
    }

    public void setVIPLevelName(String VIPLevelName) {
        this.VIPLevelName = VIPLevelName;
    }

    public String getStoredID() {
        return StoredID;
    }

    /**
     * Setter parameters here share the field names, so this picks the field; dropping it would
     * turn the setter into a self-assignment that changes nothing.
     */
    public void setStoredID(String StoredID) {
        this.StoredID = StoredID;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public void setPhotoUrl(String PhotoUrl) {
        this.PhotoUrl = PhotoUrl;
    }

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String Balance) {
        this.Balance = Balance;
    }

    public String getBalanceFreeze() {
        return BalanceFreeze;
    }

    public void setBalanceFreeze(String BalanceFreeze) {
        this.BalanceFreeze = BalanceFreeze;
    }

    public String getIntegral() {
        return Integral;
    }

    public void setIntegral(String Integral) {
        this.Integral = Integral;
    }

    public String getClientNumber() {
        return ClientNumber;
    }

    public void setClientNumber(String ClientNumber) {
        this.ClientNumber = ClientNumber;
    }

    public int getVIPLevel() {
        return VIPLevel;
    }

    public void setVIPLevel(int VIPLevel) {
        this.VIPLevel = VIPLevel;
    }

    public String getTask01() {
        return Task01;
    }

    public void setTask01(String Task01) {
        this.Task01 = Task01;
    }

    public String getTask02() {
        return Task02;
    }

    public void setTask02(String Task02) {
        this.Task02 = Task02;
    }

    public int getTask03() {
        return Task03;
    }

    public void setTask03(int Task03) {
        this.Task03 = Task03;
    }

    public String getSumCashAmount() {
        return SumCashAmount;
    }

    public void setSumCashAmount(String SumCashAmount) {
        this.SumCashAmount = SumCashAmount;
    }

    public int getShipmentCount() {
        return ShipmentCount;
    }

    public void setShipmentCount(int ShipmentCount) {
        this.ShipmentCount = ShipmentCount;
    }

    public int getReceivingCount() {
        return ReceivingCount;
    }

    public void setReceivingCount(int ReceivingCount) {
        this.ReceivingCount = ReceivingCount;
    }

    public String getUserOrderCount() {
        return UserOrderCount;
    }

    public void setUserOrderCount(String UserOrderCount) {
        this.UserOrderCount = UserOrderCount;
    }

    public String getSaleUserCount() {
        return SaleUserCount;
    }

    public void setSaleUserCount(String SaleUserCount) {
        this.SaleUserCount = SaleUserCount;
    }

    public String getProfitSum() {
        return ProfitSum;
    }

    public void setProfitSum(String ProfitSum) {
        this.ProfitSum = ProfitSum;
    }

    public String getGoodsCount() {
        return GoodsCount;
    }

    public void setGoodsCount(String GoodsCount) {
        this.GoodsCount = GoodsCount;
    }

    public String getGoodsSum() {
        return GoodsSum;
    }

    public void setGoodsSum(String GoodsSum) {
        this.GoodsSum = GoodsSum;
    }

    public String getSaleOrderCount() {
        return SaleOrderCount;
    }

    /**
     * The parameter here is lowercase, so the plain assignment reaches the field, unlike the
     * same-named setters above.
     */
    public void setSaleOrderCount(String saleOrderCount) {
        SaleOrderCount = saleOrderCount;
    }
}
