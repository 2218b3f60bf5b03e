package mt.share;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Shared by the share screen's fragments: the result video's width/height ratio once known.
 */
public class ShareViewModel extends ViewModel {
    private final MutableLiveData<Float> videoRatio = new MutableLiveData<>();

    public MutableLiveData<Float> getVideoRatio() {
        return videoRatio;
    }
}
