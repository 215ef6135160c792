package torleno;

/** The receiving side of a framework media controller callback (API 21+). */
public interface CallbackApi21 {
}
