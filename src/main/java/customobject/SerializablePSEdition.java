package customobject;

import java.io.Serializable;

/** A saved e-paper edition as older versions recorded it: the edition and its publication. */
public class SerializablePSEdition implements Serializable {
    private static final long serialVersionUID = 1L;

    public String editionguid;
    public String pubguid;
}
