// Stand-in of Minecraft 1.20.1's Identifier, for building and running the mod here.
package net.minecraft;

public class class_2960 {
    private final String namespace, path;

    /**
     * Unchecked here; the game throws InvalidIdentifierException for invalid characters.
     */
    public class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    @Override
    public String toString() { return namespace + ":" + path; }
}
