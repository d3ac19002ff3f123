package unnamed;

// Stand-in for the image library's load animation (obfuscated Glide GlideAnimation).
public interface aco {
}
