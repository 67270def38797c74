/*
 * Loads a type-rename table from a JSON resource on the classpath, then passes each class file in
 * the input jar through an ASM remapper built on that table. Each rewritten class is written under
 * the output folder at its entry path. The table must be filled before any entry is read, because
 * the remapper looks names up in it. Entries that are directories or are not .class files are not
 * written.
 */
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.BufferedReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build tool: unpacks a jar of an old support-library AAR into a folder, rewriting its
 * android.support type references to androidx with jetifier-core's own mapping table.
 * Usage: java -cp ... tools/Jetify.java IN.jar OUT_DIR
 */
public class Jetify {
    public static void main(String[] args) throws Exception {
        Map<String, String> types = new HashMap<>();
        try (InputStream config = Jetify.class.getClassLoader().getResourceAsStream("default.generated.config")) {
            // Lines starting with "#" are dropped before parsing, so the resource may hold comment
            // lines that JSON would reject.
            String json = new BufferedReader(new InputStreamReader(config, StandardCharsets.UTF_8)).lines()
                    .filter(line -> !line.startsWith("#")).collect(Collectors.joining("\n"));
            JsonObject map = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("map").getAsJsonObject("types");
            map.entrySet().forEach(e -> types.put(e.getKey(), e.getValue().getAsString()));
        }
        Remapper remapper = new Remapper() {
            @Override
            public String map(String internalName) {
                // Only the part before the first '$' is looked up, so nested classes follow their
                // outer class. If A/B maps to C/D, then A/B$E becomes C/D$E. Names not in the
                // table come back unchanged.
                int inner = internalName.indexOf('$');
                String outer = inner < 0 ? internalName : internalName.substring(0, inner);
                return types.getOrDefault(outer, outer) + (inner < 0 ? "" : internalName.substring(inner));
            }
        };
        Path out = Path.of(args[1]);
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(Path.of(args[0])))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (entry.isDirectory() || !entry.getName().endsWith(".class")) {
                    continue;
                }
                ClassWriter writer = new ClassWriter(0);
                // readAllBytes on a ZipInputStream reads only the current entry's data.
                new ClassReader(in.readAllBytes()).accept(new ClassRemapper(writer, remapper), 0);
                Path target = out.resolve(entry.getName());
                // Package folders such as a/b for a/b/C.class are created first. An existing file
                // at the target is overwritten.
                Files.createDirectories(target.getParent());
                try (OutputStream os = Files.newOutputStream(target)) {
                    os.write(writer.toByteArray());
                }
            }
        }
    }
}
