/*
 * Makes one pass over a YaSSOS server's client API and prints each result. It reads server info
 * and health without an auth provider. With admin basic auth it creates, lists and deletes a
 * throwaway account. It then authenticates interactively as the given account and, with that
 * account's token, creates a container, adds a READ permission, raises it to WRITE and deletes the
 * container. Every call goes through one client, which try-with-resources closes when the run ends
 * or a call throws.
 */
import com.solrevex.yassos.client.YassosAccountTokenAuthProvider;
import com.solrevex.yassos.client.YassosAdminBasicAuthProvider;
import com.solrevex.yassos.client.YassosHttpClient;
import com.solrevex.yassos.client.YassosInteractiveBasicAuthProvider;
import com.solrevex.yassos.client.constant.ContainerPermissionPrivilege;
import com.solrevex.yassos.client.response.AccountDetail;
import com.solrevex.yassos.client.response.ContainerPermissionDetail;
import com.solrevex.yassos.client.response.InfoDetail;

/**
 * The YaSSOS client's calls that no operator makes: info and health, account admin, interactive auth and a
 * permission update.
 * <pre>
 * ClientCalls [url] [admin-user:password] [account:token:password]
 * </pre>
 * Defaults: http://127.0.0.1:8080 admin:secret demo:demo-token:demo-password (the README's server stand-in).
 */
public class ClientCalls {

	public static void main(String[] args) throws Exception {
		String url = args.length > 0 ? args[0] : "http://127.0.0.1:8080";
		// The split limit of 2 keeps any further colons in the password, so "admin:se:cret" gives
		// user "admin" and password "se:cret".
		String[] admin = (args.length > 1 ? args[1] : "admin:secret").split(":", 2);
		// The limit of 3 gives account, token and password, and the password may contain colons.
		// The argument needs all three parts, or a later index into this array throws.
		String[] account = (args.length > 2 ? args[2] : "demo:demo-token:demo-password").split(":", 3);

		try (YassosHttpClient client = new YassosHttpClient(url)) {
			InfoDetail info = client.getInfo().getData();
			System.out.println("info: " + info.getName() + " " + info.getVersion() + ", time zone " + info.getTimeZone()
					+ ", admin auth " + info.getAdminAuthMethod() + ", account auth " + info.getAccountAuthMethod());
			System.out.println("health: healthy=" + client.getHealth().getData().isHealthy());

			YassosAdminBasicAuthProvider adminAuth = new YassosAdminBasicAuthProvider(admin[0], admin[1]);
			// The millisecond suffix gives each run its own account name.
			String name = "example-" + System.currentTimeMillis();
			AccountDetail created = client.accountCreation(name, adminAuth).getData();
			System.out.println("account created: " + created.getName() + " with token " + created.getToken());
			System.out.print("accounts:");
			client.accountList(adminAuth).getData().forEach(a -> System.out.print(" " + a.getName()));
			System.out.println();
			// The account is deleted only after the listing, so the printed list still includes
			// it.
			client.accountDeletion(name, adminAuth);
			System.out.println("account deleted: " + name);

			// Interactive auth uses the account name and password (index 2), not the token; the
			// printed token is the one the server returns.
			AccountDetail me = client.interactiveAuth(new YassosInteractiveBasicAuthProvider(account[0], account[2]))
					.getData();
			System.out.println("interactive auth as " + account[0] + ": account " + me.getName() + ", token "
					+ me.getToken());

			YassosAccountTokenAuthProvider auth = new YassosAccountTokenAuthProvider(account[1]);
			String container = "client-calls-" + System.currentTimeMillis();
			client.containerCreation(account[0], container, auth);
			System.out.println("container created: " + container);
			ContainerPermissionDetail permission = client.containerPermissionCreation(account[0], container,
					ContainerPermissionPrivilege.READ, "example", null, null, auth).getData();
			System.out.println("permission created: " + permission.getId() + " " + permission.getPrivilege());
			// The update addresses the permission by the id that creation returned.
			ContainerPermissionDetail updated = client.containerPermissionUpdate(account[0], container,
					permission.getId(), ContainerPermissionPrivilege.WRITE, auth).getData();
			System.out.println("permission updated: " + updated.getId() + " " + updated.getPrivilege());
			client.containerDeletion(account[0], container, auth);
			System.out.println("container deleted: " + container);
		}
	}
}
