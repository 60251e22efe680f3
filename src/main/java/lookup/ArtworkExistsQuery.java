package lookup;

/**
 * Asks the message bus whether an artwork file is still used by some set or song; the result is
 * a Boolean.
 */
public class ArtworkExistsQuery {
    public String path;
}
