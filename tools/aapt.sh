#!/bin/bash
# Builds the resources with Debian's aapt: target/resources.ap_ for Robolectric, R for the app's
# packages and the support libraries, and the AARs' classes.
set -e
cd "$(dirname "$0")/.."
OUT=target/generated-sources/r
mkdir -p $OUT target/aar-res
S="-S src/main/res"
PKGS=unnamed:com.mobi.sdk:com.mopub.mobileads.base:com.mopub.mobileads.banner:com.facebook.ads
for a in target/aar/*.aar; do
  n=$(basename "$a" .aar); d=target/classes
  case $n in *.monitor-*|*.espresso*) d=target/test-classes;; esac
  mkdir -p $d; unzip -p "$a" classes.jar > target/aar/c.jar && unzip -qo target/aar/c.jar -d $d
  [ $d = target/classes ] || continue
  unzip -qo "$a" 'res/*' AndroidManifest.xml -d target/aar-res/$n 2>/dev/null || true
  [ -d target/aar-res/$n/res ] && S="$S -S target/aar-res/$n/res"
  PKGS=$PKGS:$(grep -o 'package="[^"]*"' target/aar-res/$n/AndroidManifest.xml | cut -d'"' -f2)
done
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay -J $OUT -M src/main/AndroidManifest.xml $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --custom-package com.selvivo.browser \
  --extra-packages $PKGS -F target/resources.ap_
