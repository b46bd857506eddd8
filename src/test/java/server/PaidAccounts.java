package server;

import java.time.LocalDate;

/** 仅测试用：把服务端替身里的账号设为会员或给金币（HTTP 上从不付款） */
public final class PaidAccounts {

    private PaidAccounts() {
    }

    public static void setMember(StandInServer server, String token, boolean member) {
        synchronized (server) {
            StandInServer.User u = server.mTokens.get(token);
            u.member = member;
            u.endDate = member ? LocalDate.now().plusYears(1).toString() : "";
        }
    }

    public static void setBalance(StandInServer server, String token, int balance) {
        synchronized (server) {
            server.mTokens.get(token).balance = balance;
        }
    }
}
