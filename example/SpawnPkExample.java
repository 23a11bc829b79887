import com.raldanor.api.RaldaNorApi;
import com.raldanor.api.ScriptContext;
import com.raldanor.core.ServerProfile;
import com.raldanor.core.protocol.OpcodeDefinition;
import com.raldanor.servers.spawnpk.api.SpawnPkApi;
import com.raldanor.servers.spawnpk.protocol.SpawnPkOpcodes;

import java.util.HashMap;
import java.util.Map;
import java.util.OptionalInt;

/** Does the framework's part: builds a profile from the arguments, loads SpawnPkApi on it and prints what it reads. */
public final class SpawnPkExample {
    public static void main(String[] args) {
        OptionalInt clientVersion = args.length > 0 ? OptionalInt.of(Integer.parseInt(args[0])) : OptionalInt.empty();
        Map<String, String> properties = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            String[] property = args[i].split("=", 2);
            properties.put(property[0], property[1]);
        }
        ScriptContext context = new ScriptContext(new ServerProfile(clientVersion, properties));
        SpawnPkApi api = new SpawnPkApi(context, new RaldaNorApi());
        System.out.println("serverId: " + api.serverId());
        System.out.println("clientVersion: " + api.clientVersion());
        System.out.println("clientBuild: " + api.clientBuild());
        for (OpcodeDefinition definition : api.opcodeTable().orElseThrow().all()) {
            System.out.println(definition.name() + ": " + definition.opcode());
        }
        System.out.println("extraMenuOpcodes: " + SpawnPkOpcodes.EXTRA_MENU_OPCODES);
    }
}
