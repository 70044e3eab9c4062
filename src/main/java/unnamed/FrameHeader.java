package unnamed;

import java.io.Serializable;

/**
 * Header fields of an MPEG audio frame: version, layer, bitrate,
 * sample rate, frame size and number of channels.
 */
public final class FrameHeader {
  
  public int version;
  public Serializable layerType;
  public int frameSize;
  public int sampleRate;
  public int channels;
  public int bitrate;
  public int samplesPerFrame;
  
  public boolean parse(int header) {
    // Frame sync: the top 11 bits must all be set
    if ((header & ~0x1fffff) != -2097152) {
      return false;
    }
    // Version index 1 is reserved and rejected. 3 is MPEG-1, 2 is MPEG-2 and 0 is MPEG-2.5.
    int versionIndex = header >>> 19 & 3;
    if (versionIndex == 1) {
      return false;
    }
    
    // Layer index 0 is reserved. 3 is Layer I, 2 is Layer II and 1 is Layer III.
    int layerIndex = header >>> 17 & 3;
    if (layerIndex == 0) {
      return false;
    }
    
    int bitrateIndex = header >>> 12 & 0xF;
    // Index 0 (free format) and 15 are rejected, so the tables are indexed by bitrateIndex - 1.
    if (bitrateIndex == 0 || bitrateIndex == 15) {
      return false;
    }
    // Get sample rate index
    int sampleRateIndex = header >>> 10 & 3;
    // Index 3 is reserved.
    if (sampleRateIndex == 3) {
      return false;
    }
    version = versionIndex;
    layerType = MpegTables.LAYER_TYPES[3 - layerIndex];
    // Calculate sample rate
    sampleRate = MpegTables.SAMPLE_RATES[sampleRateIndex];
    // Adjust sample rate for the lower-rate versions
    if (version == 2) {
      sampleRate /= 2;
    } else if (version == 0) {
      sampleRate /= 4;
    }
    // Get padding bit
    int padding = header >>> 9 & 1;
    // Get number of samples per frame
    switch (layerIndex) {
      case 3:
        samplesPerFrame = 384;
        break;
      case 2:
        samplesPerFrame = 1152;
        break;
      case 1:
        samplesPerFrame = version != 3 ? 576 : 1152;
        break;
      default:
        Log3.reportUnexpected();
        return false;
    }
    // Calculate frame size
    if (layerIndex == 3) {
      bitrate = version == 3 ? MpegTables.BITRATES_V1_L1[bitrateIndex - 1] : MpegTables.BITRATES_V2_L1[bitrateIndex - 1];
      frameSize = (bitrate * 12 / sampleRate + padding) * 4;
    } else {
      if (version == 3) {
        bitrate = layerIndex == 2 ? MpegTables.BITRATES_V1_L2[bitrateIndex - 1] : MpegTables.BITRATES_V1_L3[bitrateIndex - 1];
        // For example, 128000 at 44100 Hz gives 144*128000/44100 = 417 bytes, plus padding.
        frameSize = bitrate * 144 / sampleRate + padding;
      } else {
        bitrate = MpegTables.BITRATES_V2_L2_L3[bitrateIndex - 1];
        // Lower-rate Layer III frames hold 576 samples, so the factor is 72 instead of 144.
        frameSize = (layerIndex == 1 ? 72 : 144) * bitrate / sampleRate + padding;
      }
    }
    // Calculate number of channels
    channels = (header >> 6 & 3) == 3 ? 1 : 2;
    
    return true;
  }
}
